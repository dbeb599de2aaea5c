/*
 * Maps a choice in the trail type dialog to a Vylet.TypTrasy, closes the dialog and passes the
 * type to the map activity.
 */
package unnamed;

import android.content.DialogInterface;

import sk.dorravel.podmevonlite.MapaActivity;
import sk.dorravel.podmevonlite.model.Vylet;

public class TrailTypeClickListener implements DialogInterface.OnClickListener {

    private final MapaActivity activity;

    public TrailTypeClickListener(MapaActivity mapaActivity) {
        activity = mapaActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Vylet.TypTrasy nature = Vylet.TypTrasy.NONE;

        // Indexes 0, 1 and 2 select hiking, cycling and ski trails. Index 3 and any other value
        // give NONE.
        switch (which) {
            case 0:
                nature = Vylet.TypTrasy.TURISTIKA;
                break;
            case 1:
                nature = Vylet.TypTrasy.CYKLOTRASA;
                break;
            case 2:
                nature = Vylet.TypTrasy.LYZIARSKATRASA;
                break;
            case 3:
            default:
                nature = Vylet.TypTrasy.NONE;
                break;
        }
        // The dialog is dismissed before the map activity receives the new route type.
        dialog.dismiss();
        activity.setRouteType(nature);
    }
}
