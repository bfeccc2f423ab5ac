/*
 * Names the extended properties an application can carry and resolves their values. Each
 * constant's name is matched against the Name column of the local ExtendedPropertySchema table to
 * find a schema ID. That ID is then looked up among the extended properties of the global account
 * application.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYGlobals;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

public enum ApplicationExtendedEnum {
    NotUBO("notUBO"),
    NotSMO("notSMP"),
    IPVCODE("IPVCode"),
    FatherNameEditByCust("FatherNameEditByCust"),
    Designation("Designation"),
    NatureOfBusiness("NatureOfBusiness"),
    AddressSource("AddressSource"),
    ProposedInvestmentWithZenmera("ProposedInvestmentWithZenmera"),
    SourceOfWealth("SourceOfWealth"),
    SourceOfIncomeIfOther("SourceOfIncomeIfOther"),
    UserActionPanAadhaarLink("UserActionPanAadhaarLink"),
    NetWorthAsOnDate("NetWorthAsOnDate"),
    NetWorth("NetWorth"),
    IncomeProofAcknowledge("IncomeProofAcknowledge"),
    Mother("Mother"),
    IsOnlinePanVerify("IsOnlinePanVerify"),
    TnCESign("TnCESign"),
    MITC("MITC");

    private  String name;

    ApplicationExtendedEnum(String name) {
        this.name=name;
    }

    /**
     * Scans the global application's extended properties and returns the value of the first one
     * whose schema ID equals id, or null if none matches. A match whose value is null also yields
     * null. DIYGlobals.accountApplication is dereferenced directly, so it must be set before the
     * call.
     */
    public static String getExtendedPropertyValue(int id){
        for (ApplicationExtendedProperty p: DIYGlobals.accountApplication.getExtendedProperties()) {
            if (p.getExtendedPropertySchemaID() == id){
                return p.getValue();
            }
        }
        return null;
    }

    /**
     * Resolves the IsOnlinePanVerify schema for the Person schema type, then compares its value
     * ignoring case. For example, TRUE or true give true, while a missing value or yes give false.
     */
    public static boolean isOnlinePanVerify(){
      ApplicationExtendedEnum isOnlineVal = ApplicationExtendedEnum.IsOnlinePanVerify;
      String result =  getExtendedPropertyValue(isOnlineVal.getExtendedPropertySchema(TagSchemaType.Person).getID());
        if(result != null){
            return result.equalsIgnoreCase("true");
        }
        return false;
    }

    /**
     * Builds an ORMLite query on Name and SchemaType, wraps any SQLException from prepare in a
     * RuntimeException, and returns the first matching schema.
     */
    public ExtendedPropertySchema getExtendedPropertySchema(TagSchemaType tagSchemaType){
        PreparedQuery<ExtendedPropertySchema> preparedExtSchmQuery=null;
        try {
            preparedExtSchmQuery = DIY.getInstance().getDatabaseRepository().queryBuilder(ExtendedPropertySchema.class).where().eq("Name", getName()).and().eq("SchemaType", tagSchemaType).prepare();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return DIY.getInstance().getDatabaseRepository().queryForFirst(ExtendedPropertySchema.class,preparedExtSchmQuery);
    }


    public String getName() {
        return name;
    }
}
