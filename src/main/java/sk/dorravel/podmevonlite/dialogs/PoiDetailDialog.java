/*
 * Shows one point of interest in an alert dialog with its icon, HTML title, description and URL.
 * The Poi is stored in the arguments bundle by newInstance and read back in onCreate before
 * onCreateDialog builds the dialog, so the fragment has to be made through newInstance. When
 * neither description nor URL has text, the dialog gets no body view. The OK button is wired to a
 * PoiDetailOkListener that is given this fragment.
 */
package sk.dorravel.podmevonlite.dialogs;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.model.Poi;

import unnamed.PoiDetailOkListener;

public class PoiDetailDialog extends DialogFragment {
	private Poi poi;

	/**
	 * Keeping the Poi in the arguments, not only in a field, lets onCreate read it again when the
	 * framework recreates the fragment.
	 */
	public static PoiDetailDialog newInstance(Poi poi) {
		PoiDetailDialog dialog = new PoiDetailDialog();
		Bundle args = new Bundle();
		args.putSerializable("bod_info", poi);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		poi = (Poi) getArguments().getSerializable("bod_info");
		applyTheme();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void applyTheme() {
		// The Holo dialog theme exists only from Honeycomb; older versions keep the default dialog
		// style.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater i = getActivity().getLayoutInflater();
		View view = i.inflate(R.layout.dialog_poi_info, null);
		TextView tw = (TextView) view.findViewById(R.id.poi_info_vonlakartu);
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		// The newline keeps the URL on its own line under the description.
		if (poi.getPopis() != null && !poi.getPopis().isEmpty()) {
			ssb.append(Html.fromHtml(poi.getPopis()));
			ssb.append("\n");
		}
		if (poi.getUrl() != null && !poi.getUrl().isEmpty()) {
			ssb.append(poi.getUrl());
		}

		if (ssb.length() > 0) {
			// Plain URLs and email addresses become tappable. LinkMovementMethod is needed so taps
			// reach those spans. Linkify runs on a plain copy, as it drops the links that the
			// description's HTML already has.
			SpannableString plain = new SpannableString(ssb.toString());
			Linkify.addLinks(plain, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
			// The offsets from plain fit ssb because both hold the same text.
			for (URLSpan link : plain.getSpans(0, plain.length(), URLSpan.class))
				ssb.setSpan(link, plain.getSpanStart(link), plain.getSpanEnd(link), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tw.setText(ssb);
			tw.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			// A null view leaves the dialog with only its title, icon and OK button.
			view = null;
		}


		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setIcon(poi.getIconDrawable(getActivity()))
				.setTitle(Html.fromHtml(poi.getTitle()))
				.setView(view)
				.setPositiveButton(android.R.string.ok, new PoiDetailOkListener(this))
				.create();
		return dialog;
	}
}
