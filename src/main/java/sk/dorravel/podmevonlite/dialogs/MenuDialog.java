package sk.dorravel.podmevonlite.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import sk.dorravel.podmevonlite.R;

/**
 * Shows four menu entries; a tap stores the tapped view's id and hands this dialog to the host
 * activity.
 */
public class MenuDialog extends DialogFragment implements View.OnClickListener {
	protected String tag = MenuDialog.class.getSimpleName();

	/* The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 * Each method passes the DialogFragment in case the host needs to query it. */
	public interface NoticeDialogListener {
		void onDialogItemSelected(DialogFragment dialog);
	}

	// Use this instance of the interface to deliver action events
	NoticeDialogListener listener;
	private int itemId;

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getItemId() {
		return itemId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Has to run before the dialog's content is set, and onCreateView runs before that.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = getActivity().getLayoutInflater().inflate(R.layout.menu_dialog, null);

		View v = view.findViewById(R.id.menu_poi);
		v.setOnClickListener(this);
		v = view.findViewById(R.id.menu_track);
		v.setOnClickListener(this);
		v = view.findViewById(R.id.menu_line);
		v.setOnClickListener(this);
		v = view.findViewById(R.id.menu_all);
		v.setOnClickListener(this);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that lacks the callback fails here at attach time, not on its first tap.
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the NoticeDialogListener so we can send events to the host
			listener = (NoticeDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onClick(View view) {
		// Set before the callback so the id already holds the tapped entry when the host is
		// notified. Until a tap it stays 0.
		this.setItemId(view.getId());
		listener.onDialogItemSelected(this);
	}
}
