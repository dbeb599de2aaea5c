/*
 * Shows MapFile entries as checkbox rows and tracks which ones the user has picked. The boolean
 * array checked runs parallel to entries and is rebuilt from each entry's finished flag whenever
 * update replaces the list, so finished files start checked. getView styles each row by its state:
 * in progress, still to fetch, or finished. getCheckedEntries returns the picked files that are
 * not yet finished.
 */
package sk.dorravel.podmevonlite.model;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import sk.dorravel.podmevonlite.R;

import unnamed.MapFileCheckListener;

public class MapFileAdapter extends BaseAdapter {

	private Context context;
	private ArrayList entries = new ArrayList();
	/**
	 * Index i belongs to entries.get(i). Only initChecboxArray sets the length, so it must run
	 * whenever entries changes.
	 */
	public boolean[] checked;
	/**
	 * A single listener, built with this adapter, is attached to every row that can still be
	 * picked.
	 */
	CompoundButton.OnCheckedChangeListener mListener = new MapFileCheckListener(this); 
	private LayoutInflater layoutInflater;

	public MapFileAdapter(Context context){
		this.context = context;
		this.layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initChecboxArray();
	}
	
	
	
	public final synchronized Context getContext() {
		return context;
	}



	public final synchronized void setContext(Context context) {
		this.context = context;
	}



	public synchronized boolean[] getChecked() {
		return checked;
	}

	/**
	 * Returns null when entries is null. The loop runs over checked rather than entries, so the
	 * two must have the same length.
	 */
	public ArrayList getCheckedEntries() {
		ArrayList out = null;
		if (entries != null){
			out = new ArrayList();
			int i = 0;
			while(i < checked.length){
				if (checked[i] && !((MapFile)entries.get(i)).isFinished()) out.add(((MapFile)entries.get(i)));
				i++;
			}
		}
		return out;
	}

	private void initChecboxArray(){
		if (entries != null){
			checked = new boolean[entries.size()];
			int i = 0;
			while(i < checked.length){
				checked[i] = ((MapFile)entries.get(i)).isFinished();
				i++;
			}
		}
	}
	
	@Override
	public int getCount() {
		return  (entries != null) ? entries.size() : 0;
	}

	public Object getItem(int position) {
		return  (entries != null) ? entries.get(position) : null;
	}

	/**
	 * The position doubles as the id, so ids do not stay with an entry across update.
	 */
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View out = null;
		if (entries != null){
			if (convertView == null){
				out = layoutInflater.inflate(R.layout.areaview_listitem,  parent, false);
			}
			else out = (View)convertView;
			CheckBox mcheckBox = (CheckBox)out.findViewById(R.id.listitem_checkbox);
			// The tag is set on every bind because a recycled row may now stand for another
			// position.
			mcheckBox.setTag(position);
			TextView mzoom = (TextView)out.findViewById(R.id.listitem_zooms);
			TextView msize = (TextView)out.findViewById(R.id.listitem_size);	
			ProgressBar dialogbar = (ProgressBar)out.findViewById(R.id.listitem_progress);
			MapFile entry = (MapFile)entries.get(position);
			
			if (entry.isInprogress()){
				mcheckBox.setClickable(false);
				mcheckBox.setChecked(checked[position]);
				out.setBackgroundColor(Color.GRAY);
				dialogbar.setVisibility(View.VISIBLE);
			}
			else if (!entry.isFinished()){				
				mcheckBox.setClickable(true);
				dialogbar.setVisibility(View.GONE);
				mcheckBox.setChecked(checked[position]);
				mcheckBox.setOnCheckedChangeListener(mListener);
				out.setBackgroundColor(Color.TRANSPARENT);
				
			}
			else {
				dialogbar.setVisibility(View.GONE);
				mcheckBox.setClickable(false);
				mcheckBox.setChecked(true);
				// A finished row is gray when the download succeeded; any other status gets a
				// faint red (alpha 40 of 255).
				if (entry.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) out.setBackgroundColor(Color.GRAY);
				else out.setBackgroundColor(Color.argb(40, 255, 0, 0));
			}				
			mcheckBox.setText(entry.getTitle());
			// New files keep -1 for both zooms, which shows as "-1--1".
			mzoom.setText(String.format("%d-%d", entry.getMinzoom(), entry.getMaxzoom()));
			// Integer division rounds down to whole MiB: 5,767,168 bytes shows 5 MB, and anything
			// under 1,048,576 shows 0 MB.
			msize.setText(String.format("%d MB", entry.getSize() / 1024 / 1024));
		}
		return out;
	}

	public void update(ArrayList list){
		entries = list;
		// With a null list, checked keeps its old contents and no toast is shown, while getCount
		// drops to 0.
		if (entries != null){			
			initChecboxArray();
			Toast.makeText(context, context.getString(R.string.mapfile_toast_update), Toast.LENGTH_LONG).show();
		}
		// the list view hears of every change of count, also to 0
		notifyDataSetChanged();
	}
	
}
