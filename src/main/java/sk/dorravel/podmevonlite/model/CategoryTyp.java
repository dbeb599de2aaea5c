/*
 * ORMLite entity for the pv_typkategorie table, which CategoryPoi rows point to through their
 * foreign key. It holds an id, a required name, an optional icon kept as raw bytes, and a sort
 * index. toString gives the id.
 */
package sk.dorravel.podmevonlite.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "pv_typkategorie")
public class CategoryTyp implements Serializable {

	/**
	 * Repeats the literal in the table annotation rather than being used by it, so both must
	 * change together; it is typed Object, not String.
	 */
	public static final Object TABLE_NAME = "pv_typkategorie";
	public static final String FIELD_NAME_ID = "id";
	public static final String FIELD_NAME_TITLE = "nazov";
	public static final String FIELD_NAME_ICON = "ikona";
	public static final String FIELD_NAME_IDX = "idx";

	private static final long serialVersionUID = 1L;
	
	
	@DatabaseField(generatedId = true, columnName = FIELD_NAME_ID, allowGeneratedIdInsert=true)
	long id;

	@DatabaseField(columnName = FIELD_NAME_TITLE, canBeNull = false)
	String nazov;
	
	/**
	 * BYTE_ARRAY keeps the bytes as a blob column; the field is null when there is no icon.
	 */
	@DatabaseField(columnName = CategoryTyp.FIELD_NAME_ICON, dataType = DataType.BYTE_ARRAY, canBeNull = true)
	byte[] ikona;

	public final byte[] getIkona() {
		return ikona;
	}
	public final void setIkona(byte[] ikona) {
		this.ikona = ikona;
	}

	/**
	 * The column default is 999, but a Java object that was not loaded from the database starts
	 * with 0.
	 */
	@DatabaseField(columnName = FIELD_NAME_IDX, dataType = DataType.INTEGER, defaultValue = "999")
	int idx;

	public CategoryTyp() {
		// All persisted classes must define a no-arg constructor with at least
		// package visibility
	}

	public CategoryTyp(int typePoidId) {
		this.id = typePoidId;
	}

	public CategoryTyp(Integer typePoidId, String poiTitle) {
		this.id = typePoidId;
		this.nazov = poiTitle;
	}

	public CategoryTyp(Integer typePoidId, String poiTitle, byte[] poiIcon) {
		this.id = typePoidId;
		this.nazov = poiTitle;
		this.ikona = poiIcon;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}

	public String getNazov() {
		return nazov;
	}

	public void setNazov(String nazov) {
		this.nazov = nazov;
	}

	public final synchronized int getIdx() {
		return idx;
	}

	public final synchronized void setIdx(int idx) {
		this.idx = idx;
	}

	@Override
	public String toString() {
		return String.valueOf(getId());
	}

	
}
