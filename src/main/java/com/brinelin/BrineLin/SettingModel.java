/*
 * Mutable holder for pricing settings (labour, overhead, three glass rates, minimum restoration
 * price, user experience), exposed through public fields and matching accessors.
 */
package com.brinelin.BrineLin;

public class SettingModel {

	/**
	 * Each field is boxed, so it is null until set, and unboxing an unset value throws a
	 * NullPointerException.
	 */
	public Float LabourRate;
	public Float OverHead;
	public Float GrT; // for tempered glass
	public Float GrA; // for Annealed Glass
	public Float GrM; // for Mirrored Glass
	public Float MinResortation; // minimum restoration price
	public Integer UserExperience;

	public Float getLabourRate() {
		return LabourRate;
	}

	public void setLabourRate(Float labourRate) {
		LabourRate = labourRate;
	}

	public Float getOverHead() {
		return OverHead;
	}

	public void setOverHead(Float overHead) {
		OverHead = overHead;
	}

	public Float getGrT() {
		return GrT;
	}

	public void setGrT(Float grT) {
		GrT = grT;
	}

	public Float getGrA() {
		return GrA;
	}

	public void setGrA(Float grA) {
		GrA = grA;
	}

	public Float getGrM() {
		return GrM;
	}

	public void setGrM(Float grM) {
		GrM = grM;
	}

	public Float getMinResortation() {
		return MinResortation;
	}

	public void setMinResortation(Float minResortation) {
		MinResortation = minResortation;
	}

	public Integer getUserExperience() {
		return UserExperience;
	}

	/**
	 * Setters store the value as given, without range or null checks, so passing null clears a
	 * setting.
	 */
	public void setUserExperience(Integer userExperience) {
		UserExperience = userExperience;
	}

}
