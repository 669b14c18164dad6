/*
 * Ownership kinds of a title; name() is the short code, toString() the display label.
 */
package com.norleno.acoustik.model;

public enum OwnershipType {
	
	SAL ("Purchased"),
	LND ("Borrowed"),
	PRE ("Preordered"),
	FRE ("Free"),
	DEM ("Preview");
	
	private String value;

	private OwnershipType(String value){
		this.value = value;
	}
	
	@Override
	public String toString(){
		return this.value;
	}
	
}
