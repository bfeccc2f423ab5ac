/*
 * Pairs one Nominee with an optional guardian and the nominee's share. Gson reads each key in
 * either capitalized or camelCase spelling and writes the capitalized one.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NomineeDetail {

	@SerializedName(value = "AllShares", alternate = "allShares")
	private List<Double> allShares;

	@SerializedName(value = "DistributeEqually", alternate = "distributeEqually")
	private boolean distributeEqually;

	@SerializedName(value = "Guardian", alternate = "guardian")
	private Nominee guardian;

	@SerializedName(value = "Nominee", alternate = "nominee")
	private Nominee nominee;

	@SerializedName(value = "Share", alternate = "share")
	private double share;

	public List<Double> getAllShares() {
		return allShares;
	}

	/**
	 * Copies the nominee and guardian through Nominee.getCopy, and either one stays null when
	 * absent. The copy receives the same allShares list object, so adding to or removing from that
	 * list in one object shows in the other.
	 */
	public NomineeDetail getCopy(){
		NomineeDetail copy = new NomineeDetail();
		copy.setShare(this.getShare());
		copy.setDistributeEqually(this.getDistributeEqually());
		copy.setAllShares(this.getAllShares());
		if(this.getNominee() != null){
			copy.setNominee(this.getNominee().getCopy());
		}
		if(this.getGuardian() != null){
			copy.setGuardian(this.getGuardian().getCopy());
		}
		return copy;
	}

	public boolean getDistributeEqually() {
		return distributeEqually;
	}

	public Nominee getGuardian() {
		return guardian;
	}

	public Nominee getNominee() {
		return nominee;
	}

	public double getShare() {
		return share;
	}

	public void setAllShares(List<Double> allShares) {
		this.allShares = allShares;
	}

	public void setDistributeEqually(boolean distributeEqually) {
		this.distributeEqually = distributeEqually;
	}

	public void setGuardian(Nominee guardian) {
		this.guardian = guardian;
	}

	public void setNominee(Nominee nominee) {
		this.nominee = nominee;
	}

	public void setShare(double share) {
		this.share = share;
	}

}
