/*
 * Ownership and audit fields mapped by ORMLite: a public flag, the owner's user id, created and
 * updated times and a dirty flag. The dates are stored as text in the "yyyy-MM-dd HH:mm:ss" form.
 * Their String setters parse with SharedData.getDateFormat(), which uses the same pattern, so
 * values read from text and values written to the columns agree. New objects start public, created
 * and updated now, and not dirty.
 */
package sk.dorravel.podmevonlite.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.text.ParseException;
import java.util.Date;

public class Vlastnictvo {
    public static final String FIELD_NAME_USER = "user";
    //verejnost
    public static final String FIELD_NAME_PUBLIC = "public";
    public static final String FIELD_NAME_CREATED = "created";
    public static final String FIELD_NAME_UPDATED = "updated";
    public static final String FIELD_NAME_DIRTY = "dirty";

    /**
     * verejnost objektu.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_NAME_PUBLIC, defaultValue = "1")
    private int verejne = 1;

    /**
     * Vlastnik.
     */
    @DatabaseField(canBeNull = true, columnName = Vlastnictvo.FIELD_NAME_USER)
    private int userId;

    /**
     * konstruktor
     */
    public Vlastnictvo() {
        super();
    }

    /**
     * vrati ID vlastnika.
     */
    public int getVlastnik() {
        // Returns 0 when no owner has been set, since the field is a plain int.
        return userId;
    }

    /**
     * nastavi ID vlastnika.
     */
    public void setOwner(int id) {
        userId = id;
    }

    /**
     * datum vytvorenia.
     */
    @DatabaseField(canBeNull = true, columnName = FIELD_NAME_CREATED, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date vytvorene = new Date();

    public Date getVytvorene() {
        return vytvorene;
    }

    public void setStvorene(Date date) {
        this.vytvorene = date;
    }

    public void setStvorene(final String date) throws ParseException {
        if (date != null) {
            // A null string leaves the current date unchanged; text not matching "yyyy-MM-dd
            // HH:mm:ss" throws ParseException, and the field keeps its old value.
            this.vytvorene = SharedData.getDateFormat().parse(date);
        }
    }

    /**
     * datum zmeny.
     */
    @DatabaseField(canBeNull = false, columnName = FIELD_NAME_UPDATED, dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date zmenene = new Date();

    public Date getZmenene() {
        return zmenene;
    }

    public void setZmenene(Date date) {
        this.zmenene = date;
    }

    public void setZmenene(final String date) throws ParseException {
        if (date != null) {
            // A null string leaves the current date unchanged; text not matching "yyyy-MM-dd
            // HH:mm:ss" throws ParseException, and the field keeps its old value.
            this.zmenene = SharedData.getDateFormat().parse(date);
        }
    }

    public final int getVerejne() {
        return verejne;
    }

    public final void setVerejne(final int verejne) {
        this.verejne = verejne;
    }

    /**
     * dirty
     */
    @DatabaseField(canBeNull = false, columnName = Vlastnictvo.FIELD_NAME_DIRTY, defaultValue = "0")
    private boolean dirty;

    public final boolean getDirty() {
        return dirty;
    }

    public final boolean setDirty(final boolean d) {
        dirty = d;
        // Returns the value just set, so a call can be used directly in a condition.
        return dirty;
    }
}
