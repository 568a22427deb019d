/*
 * Holds one estimate record, loaded by the database helper and read by EstimateDetailActivity.
 * Every field is public and also has a plain getter and setter. The numeric fields are boxed
 * Float, so an unset value is null, and callers that unbox it through Round or == comparisons
 * throw NullPointerException.
 */
package com.brinelin.BrineLin;

public class EstimateDetailModel {

	public int EstimateId;
	public String Company;
	public Float WindowSize;
	/**
	 * Stored as a Float but compared with the codes 1, 2 and 3, shown as Tempered, Annealed and
	 * Mirrored.
	 */
	public Float GlassType;
    public Float DamageSize;
    /**
     * 1.0, 0.75 and 0.5 are shown as Scratch, Acid Etch and Hard Water; any other value leaves the
     * label unset.
     */
    public Float DamageType;
    /**
     * 1.25, 1.00 and 0.9 are shown as Heavy, Moderate and Light; matching relies on float equality
     * with those exact literals.
     */
    public Float DamageLevel;
    public Float TimeEstimate;
    public Float TotalCost;
    public String Location;
    /**
     * 1 makes the detail screen show the completed layout.
     */
    public int Iscompleted;
    public String Contact;
    public String Phone;
    /**
     * 1, 2 and 3 are labelled Expert, Intermediate and Novice in the email body.
     */
    public int UserExp;
    /**
     * A base name without extension; the detail screen loads BrineLin/Images/<name>.jpg from
     * external storage.
     */
    public String ImageName;
    
    

	public String getImageName() {
		return ImageName;
	}
	public void setImageName(String imageName) {
		ImageName = imageName;
	}
	public int getUserExp() {
		return UserExp;
	}
	public void setUserExp(int userExp) {
		UserExp = userExp;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public int getIscompleted() {
		return Iscompleted;
	}
	public void setIscompleted(int iscompleted) {
		Iscompleted = iscompleted;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getCompany() {
		return Company;
	}
	public void setCompany(String company) {
		Company = company;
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
	public Float getGlassType() {
		return GlassType;
	}
	public void setGlassType(Float glassType) {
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
	public Float getTimeEstimate() {
		return TimeEstimate;
	}
	public void setTimeEstimate(Float timeEstimate) {
		TimeEstimate = timeEstimate;
	}
	public Float getTotalCost() {
		return TotalCost;
	}
	public void setTotalCost(Float totalCost) {
		TotalCost = totalCost;
	}
	public int getEstimateId() {
		return EstimateId;
	}
	public void setEstimateId(int estimateId) {
		EstimateId = estimateId;
	}
	
	
}
