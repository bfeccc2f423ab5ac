/*
 * Tests the rules applied to identity documents and form dates, each test starting from fresh
 * objects with no shared state. OCR results arrive as JSON, parsed by Gson into AadharModel, which
 * is checked against the document kind and side asked for, and whose details become named
 * attributes. Document names are mapped to capture kinds with income-proof flags, and
 * DateValidator checks dd/MM/yyyy text, reformats it and compares dates.
 */
package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cynolin.uao.model.AadharDetailModel;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdTypeEnum;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.util.DateValidator;
import com.google.gson.Gson;

import org.junit.Test;

/** The rules the document capture and the forms apply to what the customer gives. */
public class IdentityRulesTest {

    /**
     * A new Gson per call; fields absent from the JSON stay null, so a read without "details" has
     * no details at all.
     */
    private static AadharModel read(String json) {
        return new Gson().fromJson(json, AadharModel.class);
    }

    @Test
    public void anOcrReadMustBeTheDocumentAndSideAskedFor() {
        AadharModel pan = read("{\"type\":\"Pan\",\"details\":{\"panNo\":\"ABCPE1234F\",\"name\":\"ASHA\"}}");
        // A null side accepts the read whatever side it is, while a different document kind is
        // refused.
        assertTrue(pan.isValid(EIdentification.Pan, null));
        assertTrue(pan.isValidIdentity(EIdentification.Pan));
        assertFalse(pan.isValid(EIdentification.Aadhaar, null));

        AadharModel back = read("{\"type\":\"Aadhaar Back\",\"details\":{\"address\":\"1 Main Road\"}}");
        assertTrue(back.isValid(EIdentification.Aadhaar, IdTypeEnum.aadhaar_back));
        // The side is checked too: an Aadhaar back is refused when the front bottom is asked for.
        assertFalse(back.isValid(EIdentification.Aadhaar, IdTypeEnum.AadhaarFrontBottom));
        assertTrue(back.isValidIdentity(EIdentification.Aadhaar));

        // The type matches, but with no aadhaarNo in the details the identity is refused.
        AadharModel frontWithoutNumber = read("{\"type\":\"Aadhaar Front Bottom\",\"details\":{\"name\":\"ASHA\"}}");
        assertFalse(frontWithoutNumber.isValidIdentity(EIdentification.Aadhaar));
        assertFalse(read("{\"type\":\"Selfie\"}").isValid(EIdentification.Passport, null));
    }

    @Test
    public void theFieldsReadBecomeIdentificationAttributes() {
        AadharModel model = new AadharModel();
        // Details are parsed alone and attached to an empty model, so the attributes come from the
        // details only.
        AadharDetailModel details = read("{\"details\":{\"name\":\"ASHA\",\"gender\":\"female\",\"dob\":\"01/02/1990\"}}").getDetails();
        model.setDetails(details);
        // The gender is upper-cased ("female" gives "FEMALE"), while the date of birth is kept as
        // typed. A field absent from the details gives no key rather than an empty value.
        assertEquals("FEMALE", model.getAttributes().get("Gender"));
        assertEquals("01/02/1990", model.getAttributes().get("DateOfBirth"));
        assertFalse(model.getAttributes().containsKey("FatherName"));
    }

    @Test
    public void documentNamesMapToTheirCaptureKind() {
        assertEquals(EIdentification.Pan, TagDataEnum.getEIdentificationType("PANCard"));
        assertEquals(EIdentification.IdentityProof, TagDataEnum.getEIdentificationType("OtherDocIdentity"));
        // A name with no capture kind and an unknown name both give null rather than throwing.
        assertNull(TagDataEnum.getEIdentificationType("Married"));
        assertNull(TagDataEnum.getEIdentificationType("no such document"));
        assertTrue(TagDataEnum.SalarySlip.isIncomeProofTagData());
        assertFalse(TagDataEnum.PANCard.isIncomeProofTagData());
        assertTrue(EIdentification.ITReturn.isIncomeProofIdentification());
        assertFalse(EIdentification.Aadhaar.isIncomeProofIdentification());
    }

    @Test
    public void formDatesAreCheckedAndCompared() {
        DateValidator validator = new DateValidator();
        // 2024 is a leap year, so 29/02 passes, 30/02 fails, and ISO "yyyy-MM-dd" text fails the
        // dd/MM/yyyy check.
        assertTrue(validator.validate("29/02/2024"));
        assertFalse(validator.validate("30/02/2024"));
        assertFalse(validator.validate("2024-02-01"));
        assertEquals("2024-02-29", DateValidator.parseDate("29/02/2024", "dd/MM/yyyy", "yyyy-MM-dd"));
        // A long-past date gives true, and one far in the future gives false.
        assertTrue(DateValidator.dateAfterday("01/01/2000", "dd/MM/yyyy"));
        assertFalse(DateValidator.dateAfterday("01/01/2999", "dd/MM/yyyy"));
        // True only when the first date is later than the second.
        assertTrue(validator.isExpiryDateGreater("01/01/2030", "01/01/2020"));
        assertFalse(validator.isExpiryDateGreater("01/01/2020", "01/01/2030"));
        // This comparison takes Date.toString-style text, not dd/MM/yyyy.
        assertTrue(validator.isDateGreater("Tue Jan 02 10:00:00 UTC 2024", "Mon Jan 01 10:00:00 UTC 2024"));
    }
}
