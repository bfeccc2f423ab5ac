/*
 * Lists the kinds of supporting attachment. Each constant carries a display name and a description
 * taken from the app's string resources, along with a per-type size number. The constants are
 * built when the enum class is first loaded, through DIY's context, so that context must already
 * be available; otherwise initialization fails. Lookups can match either the localized display
 * name or the constant's identifier, and both return null when nothing matches.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.cynolin.uao.R;

public enum EOtherAttachmentType
{

SalarySlip(DIY.getInstance().getContext().getResources().getString(R.string.lang_salary_slip),
		DIY.getInstance().getContext().getResources().getString(R.string.lang_salary_slip_desc), 3),
	Form16(DIY.getInstance().getContext().getResources().getString(R.string.lang_form_16),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_Form16_desc), 1),
	OtherIncomeProof(DIY.getInstance().getContext().getResources().getString(R.string.lang_other_doc),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_other_income_proof_desc), 10),
	BusinessRegistration(DIY.getInstance().getContext().getResources().getString(R.string.lang_business_registration),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_business_registration_desc), 10),
	BusinessVintageProof(DIY.getInstance().getContext().getResources().getString(R.string.lang_vintage_proof),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_vintage_proof_desc), 10),
	ITR(DIY.getInstance().getContext().getResources().getString(R.string.lang_itr),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_itr_desc), 10),
	ProfitandLossStatement(DIY.getInstance().getContext().getResources().getString(R.string.lang_profit_loss),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_profit_loss_desc), 10),
	OtherDocuments(DIY.getInstance().getContext().getResources().getString(R.string.lang_other_docs),
			DIY.getInstance().getContext().getResources().getString(R.string.lang_other_documents_desc), 10);

	/**
	 * This field holds the localized label and is separate from the built-in name(), which returns
	 * the constant identifier, for example "ITR".
	 */
	String name;
	String description;
	/**
	 * Set to 3 for SalarySlip, 1 for Form16 and 10 for every other constant.
	 */
	int validSize;


	EOtherAttachmentType(String name, String description, int validSize)
	{
		this.name = name;
		this.description = description;
		this.validSize = validSize;
	}

	/**
	 * Matches on the localized label, so the result depends on the device language; a null
	 * argument throws NullPointerException.
	 */
	public static EOtherAttachmentType getAttachmentType(String name)
	{

		for (EOtherAttachmentType eOtherAttachmentType : EOtherAttachmentType.values())
			if (name.equals(eOtherAttachmentType.getName())) return eOtherAttachmentType;

		return null;
	}

	/**
	 * Matches on the constant identifier: "Form16" returns Form16 in any locale, while an unknown
	 * string returns null.
	 */
	public static EOtherAttachmentType getAttachmentTypeFromName(String name)
	{
		for (EOtherAttachmentType eOtherAttachmentType : EOtherAttachmentType.values())
			if (name.equals(eOtherAttachmentType.name())) return eOtherAttachmentType;

		return null;
	}

	public String getDescription()
	{
		return description;
	}

	public String getName()
	{
		return name;
	}

	public int getValidSize()
	{
		return validSize;
	}
}
