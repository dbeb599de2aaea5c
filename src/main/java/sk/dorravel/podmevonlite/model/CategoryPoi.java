/*
 * ORMLite entity for the pv_kategoria table: a point category with an id, a required title, an
 * optional icon code and a required foreign reference to its CategoryTyp. It is Serializable, and
 * toString reduces it to its id. getIkona maps a missing icon to a default code, while
 * getIkonaBitmap passes the raw field to AppUtils.getTypeByCode.
 */
package sk.dorravel.podmevonlite.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import unnamed.AppUtils;
import unnamed.IconBitmap;

@DatabaseTable(tableName = CategoryPoi.TABLE_NAME)
public class CategoryPoi implements Serializable {

	public static final int VLASTNY_BOD_ID = 2007;

	public static final String TABLE_NAME = "pv_kategoria";
	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "title";
	public static final String FIELD_IKONA = "ikona";
	public static final String FIELD_TYPKATEGORIE = "typkategorie_id";

	public static final String DEFAULT_ICON = "custom_unknown";

	private static final long serialVersionUID = 1L;

	/**
	 * The id is generated on insert, but allowGeneratedIdInsert lets a row keep an id set
	 * beforehand, as the constructors do.
	 */
	@DatabaseField(generatedId = true, columnName = FIELD_ID, allowGeneratedIdInsert=true)
	long id;

	@DatabaseField(columnName = FIELD_NAME, canBeNull = false)
	String nazov;

	@DatabaseField(columnName = FIELD_IKONA, canBeNull = true)
	String ikona;

	/**
	 * Foreign field: ORMLite stores the CategoryTyp's id in typkategorie_id. Without
	 * foreignAutoRefresh, a loaded object has only that id filled in.
	 */
	@DatabaseField(columnName = CategoryPoi.FIELD_TYPKATEGORIE, foreign = true, canBeNull = false)
	CategoryTyp typkategorie;

	public CategoryPoi() {
		// All persisted classes must define a no-arg constructor with at least
		// package visibility
	}

	public CategoryPoi(int typePoidId) {
		this.id = typePoidId;
	}

	public CategoryPoi(CategoryTyp type, Integer typePoidId, String poiTitle) {
		this.nazov = poiTitle;
		this.id = typePoidId;
		this.typkategorie = type;
	}

	public CategoryPoi(CategoryTyp type, Integer typePoidId, String poiTitle, String poiIcon) {
		this.nazov = poiTitle;
		this.id = typePoidId;
		this.ikona = poiIcon;
		this.typkategorie = type;
	}

	public long getId() { return id;
	}

	public void setId(long id) {
	this.id = id; }

	public String getNazov() {
		return nazov;
	}

	public void setNazov(String nazov) {
		this.nazov = nazov;
	}

	public String getIkona() {
		// A null field, or the text "null" in any letter case, gives DEFAULT_ICON; any other value
		// is returned as stored.
		if (this.ikona == null || this.ikona.compareToIgnoreCase("null") == 0) {
			return DEFAULT_ICON;
		}
		return this.ikona;
	}

	public IconBitmap getIkonaBitmap() {
		// Uses the raw field, so it skips the default substitution that getIkona applies.
		return AppUtils.getTypeByCode(this.ikona);
	}

	public void setIkona(String ikona) {
		this.ikona = ikona;
	}

	@Override
	public String toString() {
		return String.valueOf(getId());
	}

	public CategoryTyp getTypkategorie() {
		return typkategorie;
	}

	public void setTypkategorie(CategoryTyp typkategorie) {
		this.typkategorie = typkategorie;
	}

}
