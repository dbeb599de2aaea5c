/*
 * Shows one Event in an AlertDialog. The event travels as a Serializable in the fragment arguments
 * and is restored in onCreate. onCreateDialog then builds a single spannable text from the
 * description, address, formatted start and end, body text and URL, and makes web links clickable.
 * The dialog's icon and HTML-decoded title also come from the event, and OK is handled by
 * EventDetailOkListener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import sk.dorravel.podmevonlite.R;
import sk.dorravel.podmevonlite.model.Event;

/**
 * Fragment displaying modal dialog for {@link Event}
 */
public class EventDetailDialog extends DialogFragment {
    private final static String TAG = EventDetailDialog.class.getSimpleName();

    /**
     * newInstance and onCreate both use this constant, so the event is stored and read under the
     * same Bundle key.
     */
    private static final String EVENT_KEY = null;

    private Event event;

    public static EventDetailDialog newInstance(Event event) {
        final EventDetailDialog instance = new EventDetailDialog();
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EVENT_KEY, event);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive fragment re-creation, so the event is read back from them here rather
        // than kept only in a field set by the factory.
        event = (Event) getArguments().getSerializable(EVENT_KEY);

        applyDialogStyle();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void applyDialogStyle() {
        // The Holo dialog theme is applied only on API 11 and newer, where it exists; older
        // devices keep the default style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Locale.US keeps the formatted digits the same whatever the device locale is.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        final SimpleDateFormat sdfDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);

        String from = "";
        String till = "";

        @SuppressLint("InflateParams") View eventView = getActivity().getLayoutInflater().inflate(R.layout.event_detail_dialog, null);
        TextView eventText = (TextView) eventView.findViewById(R.id.event_detail_text);

        SpannableStringBuilder spanString = new SpannableStringBuilder();
        // The description is parsed as HTML, so its tags become spans. A null or empty description
        // adds nothing, not even a newline.
        if (event.getPopis() != null && !event.getPopis().isEmpty()) {
            Spanned spannedPopis = Html.fromHtml(event.getPopis());
            spanString.append(spannedPopis);
            spanString.append("\n");
        }

        // The address line is always added. event_detail_address is a format pattern that takes
        // the city and then the place.
        String addressText = String.format(getActivity().getString(R.string.event_detail_address), event.getCity(), event.getPlace());
        spanString.append(addressText);
        spanString.append("\n");

        if (event.getStart() != null) {
            // A start at exactly hour 0, minute 0 is shown as a date only. Any other time also
            // gets HH:mm, such as 18:30. The end below is formatted by the same rule.
            if (event.getStart().getHours() == 0 && event.getStart().getMinutes() == 0) {
                from = sdfDate.format(event.getStart());
            } else {
                from = sdfDateTime.format(event.getStart());
            }
        }

        if (event.getEnd() != null) {
            if (event.getEnd().getHours() == 0 && event.getEnd().getMinutes() == 0) {
                till = sdfDate.format(event.getEnd());
            } else {
                till = sdfDateTime.format(event.getEnd());
            }
        }

        // Equal start and end, or no end, print one value; otherwise the event_detail_date_range
        // pattern joins both.
        if (event.getStart() != null) {
            // compareTo compares full timestamps, so a start and end on the same day at different
            // times still print as a range.
            if (event.getEnd() == null || event.getStart().compareTo(event.getEnd()) == 0) {
                spanString.append(from);
            } else {
                String dateRange = String.format(getActivity().getString(R.string.event_detail_date_range), from, till);
                spanString.append(dateRange);
            }
            // The blank line after the dates is added only when a start exists.
            spanString.append("\n\n");
        }

        if (event.getText() != null && !event.getText().isEmpty()) {
            Spanned spannedText = Html.fromHtml(event.getText());
            spanString.append(spannedText);
            spanString.append("\n\n");
        }

        // The URL is appended as plain text. Linkify below turns it, and any other web address in
        // the text, into clickable spans.
        if (event.getUrl() != null && !event.getUrl().isEmpty()) {
            spanString.append(event.getUrl());
        }

        if (spanString.length() > 0) {
            Linkify.addLinks(spanString, Linkify.WEB_URLS);
            eventText.setText(spanString);
            // LinkMovementMethod is what makes the link spans respond to taps.
            eventText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            eventText.setVisibility(View.GONE);
        }

        // The title is HTML-decoded like the texts above.
        return new AlertDialog.Builder(getActivity()).setIcon(event.getIconDrawable(getActivity(), 32, 37)).setTitle(Html.fromHtml(event.getTitle())).setView(eventView).setPositiveButton(android.R.string.ok, new EventDetailOkListener(this)).create();
    }
}
