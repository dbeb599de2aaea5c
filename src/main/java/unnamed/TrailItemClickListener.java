/*
 * Opens the trail detail screen for a tapped list row. The trail at that position is put in the
 * shared store under EXTRA_TRASA, the key TrailDetailFragment reads, and then the detail activity
 * is started.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import sk.dorravel.podmevonlite.TrasaActivity;
import sk.dorravel.podmevonlite.fragments.TrasyFragment;
import sk.dorravel.podmevonlite.model.SharedData;
import sk.dorravel.podmevonlite.model.Vylet;

public class TrailItemClickListener implements AdapterView.OnItemClickListener {

		final TrasyFragment fragment;
		public TrailItemClickListener(TrasyFragment fragment) {
			this.fragment=fragment;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent detailIntent= new Intent(view.getContext(), TrasaActivity.class);	
			List<Vylet>  vylety=fragment.getVylety ();
			// If the list is missing or the entry is null, the activity still starts with whatever
			// trail the store held before.
			if (vylety!=null&&vylety.get(position)!=null) {
				Vylet trasa=vylety.get(position);
				SharedData.getInstance().putData("EXTRA_TRASA", trasa);
			}
			fragment.startActivity(detailIntent);
		}
	}
