/*
 * Carries one estimate between callers and DBHelper. DBHelper fills it from Estimator rows in
 * getDBRecord and SetEstimate, and reads it back in SaveEstimate, UpdateEstimate and UpdateLatLng.
 * Fields use boxed types, so any field a reader did not fill stays null, and the getters pass that
 * null on unchanged.
 */
package com.brinelin.BrineLin;

public class Database {
	public String rowid;
    
    /**
     * Identifies the row: DBHelper puts it in the where clause of UpdateEstimate and UpdateLatLng,
     * and leaves it for the database to assign on insert.
     */
    public Integer EstimatorId;
    public String CompanyName;
    public String ContactName;
    public String Location;
    public String ImageName;
    public String Phone;
    public Float W_Length;
    public Float W_Width;
    public Float D_Length;
    public Float D_Width;
    /**
     * Integer, while the other type and level fields are Float; SetEstimate reads it with getInt,
     * and SaveEstimate stores it as it is.
     */
    public Integer GlassType;
    public Float DamageType;
    public Float DamageLevel;
    public Float DamageSize;
    public Float WindowSize;
    public Float TimeEstimate;
    
    /**
     * Written to the TotalCost column; neither reader fills it, so it stays null on objects loaded
     * from the database.
     */
    public Float Estimate;
    
    /**
     * Read from positions 20 and 21 of an Estimator row; GetNullLatLong treats 0 or NULL in both
     * as no location yet, and UpdateLatLng writes the pair back on its own.
     */
    public Double Lat;
    public Double Lng;
    
    public Double getLat() {
		return Lat;
	}

	public void setLat(Double lat) {
		Lat = lat;
	}

	public Double getLng() {
		return Lng;
	}

	public void setLng(Double lng) {
		Lng = lng;
	}

	public Float getTimeEstimate() {
		return TimeEstimate;
	}

	public void setTimeEstimate(Float timeEstimate) {
		TimeEstimate = timeEstimate;
	}

	public Float getWindowSize() {
		return WindowSize;
	}

	public void setWindowSize(Float windowSize) {
		WindowSize = windowSize;
	}

	public Float getDamageSize() {
		return DamageSize;
	}

	public void setDamageSize(Float damageSize) {
		DamageSize = damageSize;
	}

	public Float getEstimate() {
		return Estimate;
	}

	public void setEstimate(Float estimate) {
		Estimate = estimate;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getContactName() {
		return ContactName;
	}

	public void setContactName(String contactName) {
		ContactName = contactName;
	}

	public String getLocation() {
		return Location;
	}

	public void setLocation(String location) {
		Location = location;
	}

	public String getRowId() {
		return rowid;
	}

	public void setRowId(String rowid) {
		this.rowid = rowid;
	}

	public Integer getEstimatorId() {
		return EstimatorId;
	}

	public void setEstimatorId(Integer estimatorId) {
		EstimatorId = estimatorId;
	}

	public String getImageName() {
		return ImageName;
	}

	public void setImageName(String imageName) {
		ImageName = imageName;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public Float getW_Length() {
		return W_Length;
	}

	public void setW_Length(Float w_Length) {
		W_Length = w_Length;
	}

	public Float getW_Width() {
		return W_Width;
	}

	public void setW_Width(Float w_Width) {
		W_Width = w_Width;
	}

	public Float getD_Length() {
		return D_Length;
	}

	public void setD_Length(Float d_Length) {
		D_Length = d_Length;
	}

	public Float getD_Width() {
		return D_Width;
	}

	public void setD_Width(Float d_Width) {
		D_Width = d_Width;
	}

	public Integer getGlassType() {
		return GlassType;
	}

	public void setGlassType(Integer glassType) {
		GlassType = glassType;
	}

	public Float getDamageType() {
		return DamageType;
	}

	public void setDamageType(Float damageType) {
		DamageType = damageType;
	}

	public Float getDamageLevel() {
		return DamageLevel;
	}

	public void setDamageLevel(Float damageLevel) {
		DamageLevel = damageLevel;
	}
}
