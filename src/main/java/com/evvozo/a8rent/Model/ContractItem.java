/*
 * Holds one rental contract record for display: the tenant and owner IDs and names, the unit, a
 * completion percentage, three dates as text, and three status flags. All values are set once in
 * the constructor; the class exposes only getters and two helpers that format text from the stored
 * fields.
 */
package com.evvozo.a8rent.Model;

public class ContractItem {

    private String tenantID;
    private String ownerID;
    private String unit_name;
    private int percentage;

    private String contract_ready_date;
    private String tName;
    private String oName;

    private String unit_id;

    private String contract_signed;

    private String requestDate;

    /**
     * Boxed Booleans may hold null, and a caller unboxing isUnitRejected, isContractReady or
     * getIsLandlord into a boolean would then get a NullPointerException.
     */
    private Boolean isRejected;
    private Boolean is_ready_contract;

    private Boolean isLandlord;


    /**
     * Parameter order differs from field order: requestDate comes first and the owner name comes
     * before the tenant name, so swapping oName and tName still compiles but mislabels both.
     */
    public ContractItem(String requestDate, String contract_ready_date, String contract_signed,
                        String unit_name, String tenantID, String ownerID, String oName,
                        String tName, String unit_id, int percentage, Boolean isRejected,
                        Boolean is_ready_contract, Boolean isLandlord) {
        this.requestDate = requestDate;

        this.contract_ready_date = contract_ready_date;
        this.contract_signed = contract_signed;

        this.unit_name = unit_name;
        this.tenantID = tenantID;
        this.ownerID = ownerID;

        this.oName = oName;
        this.tName = tName;

        this.unit_id = unit_id;
        this.percentage = percentage;
        this.isRejected = isRejected;
        this.is_ready_contract = is_ready_contract;

        this.isLandlord = isLandlord;

    }

    public String getTenantID() {
        return tenantID;
    }

    public String getOwnerId() {
        return ownerID;
    }

    public String getUnitName() {
        return unit_name;
    }

    public int getContractPercentage() {
        return percentage;
    }

    public String getContract_ready_date()
    {
        return contract_ready_date;
    }

    public String getTenanName() {
        return tName;
    }
    public String getOwnerName() {
        return oName;
    }

    public String getUnitID() {
        return unit_id;
    }

    public String getContractSignedDate() {
        return contract_signed;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public Boolean isUnitRejected() {
        return isRejected;
    }

    public Boolean isContractReady() {
        return is_ready_contract;
    }

    public Boolean getIsLandlord() {
        return isLandlord;
    }

    /**
     * For example, a percentage of 75 gives "75%".
     */
    public String getPercentText() {

        return Integer.toString(percentage) + "%";
    }

    /**
     * Uses the owner's name, so a null oName yields "by null".
     */
    public String getByWhomPosted() {
        return "by "+oName;
    }


}
