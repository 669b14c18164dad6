/*
 * Mobile content record extended with ownership type, upstream source, transaction date and
 * library and retail ISBNs. Gson fills it from the JSON keys named in the annotations, and Android
 * passes it between components as a Parcelable. The parent writes and reads its own fields first,
 * and the five extra fields follow in a fixed order.
 */
package com.norleno.acoustik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.norleno.catalistdigital.mobile.core.model.MobileContent;
import com.google.gson.annotations.SerializedName;

public class AcoustikMobileContent extends MobileContent implements Parcelable{


	
	@SerializedName("upstream_source_name")
	private String upstreamSourceName;
	/**
	 * Gson maps the JSON "type" value onto an OwnershipType constant by its name, such as SAL, not
	 * by its display text.
	 */
	@SerializedName("type")
	private OwnershipType ownershipType;
	/**
	 * Both ISBNs start null and either may stay null; Parcel strings carry null through unchanged.
	 */
	@SerializedName("isbnLibrary")
	private String libraryIsbn = null;
	@SerializedName("isbnRetail")
	private String retailIsbn = null;
	@SerializedName("transaction_date")
	private String transactionDate;
	

	public AcoustikMobileContent(){
		
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes: parent fields, then ownership name,
	 * upstream source, transaction date, library ISBN and retail ISBN. Changing one side without
	 * the other shifts every later field, and valueOf throws on a name that is not a constant.
	 */
	public AcoustikMobileContent(Parcel in){
		super(in);
		
		//Add the additional items
		this.setOwnershipType(OwnershipType.valueOf(in.readString()));
		this.setUpstreamSourceName(in.readString());
		this.setTransactionDate(in.readString());
		this.setLibraryIsbn(in.readString());
		this.setRetailIsbn(in.readString());
	}

	public OwnershipType getOwnershipType() {
		return ownershipType;
	}

	public void setOwnershipType(OwnershipType ownershipType) {
		this.ownershipType = ownershipType;
	}

	public String getUpstreamSourceName() {
		return upstreamSourceName;
	}

	public void setUpstreamSourceName(String upstreamSourceName) {
		this.upstreamSourceName = upstreamSourceName;
	}

	public String getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags){
		super.writeToParcel(out, flags);
	
		// Writes name(), not toString(), because toString() returns display text such as
		// "Purchased", which valueOf on the reading side would reject; ownershipType must be set
		// before parceling.
		out.writeString(getOwnershipType().name());
		out.writeString(getUpstreamSourceName());
		out.writeString(getTransactionDate());
		out.writeString(getLibraryIsbn());
		out.writeString(getRetailIsbn());
	}

	/**
	 * Android uses CREATOR to rebuild single instances and arrays from a parcel; createFromParcel
	 * delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<AcoustikMobileContent> CREATOR = 
		new Parcelable.Creator<AcoustikMobileContent>() 
		{
	          @Override
			public AcoustikMobileContent createFromParcel(Parcel in) 
	          {
	              return new AcoustikMobileContent(in);
	          }

	          @Override
			public AcoustikMobileContent[] newArray(int size) 
	          {
	              return new AcoustikMobileContent[size];
	          }
     };

	public void setLibraryIsbn(String isbn) {
		this.libraryIsbn = isbn;
	}
	
	public String getLibraryIsbn(){
		return this.libraryIsbn;
	}
	
	public void setRetailIsbn(String isbn) {
		this.retailIsbn = isbn;
	}
	
	public String getRetailIsbn(){
		return this.retailIsbn;
	}

	
}
