/*
 * Holds one rental listing's text fields and status flags for display, and passes a subset of them
 * between Android components through Parcelable. The long constructor fills in listing, tenant,
 * owner and contract data. The Parcel constructor restores only the fifteen strings that
 * writeToParcel writes, and reads them in the same order. Getters return fields as stored or build
 * display strings from them, such as a price with a currency suffix, a title from the bedroom
 * text, and a building and area description.
 */
package com.evvozo.a8rent.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class ListedPropItem implements Parcelable {
    /**
     * Every value is kept as a String, including counts, prices and coordinates, so callers
     * compare or parse them as text.
     */
    private String fimage, bedrooms, bathrooms, rentType, link, unitSize, parking,
            lat, lng, price, prop_status, bedroom_qty, bathroom_qty, tenant_id,
            cheques, rTotal, imagelink, bldgname, areaname, unitID, idf, idb, vip,
            std, rentedById, resultTxt, unitNumber, ownerID, owner_qbid, contract_url;
    /**
     * These are boxed Booleans, so each one can hold null when a caller passes null, and the
     * getters return them boxed.
     */
    private Boolean is_unit_rented, is_unit_booked, isContractSent, isRejected,
            is_room_rent, is_contract_prepared, is_contract_signed;
    /**
     * Set only through setLenght; neither constructor nor the parcel touches it.
     */
    private int lenght;

    /**
     * Arguments are stored as given, with no checks; rentType, link, unitSize, parking, lat and
     * lng are not parameters, so they stay null here.
     */
    public ListedPropItem(String prop_status, Boolean is_room_rent, String bedroom_qty,
                          String bathroom_qty, String bedrooms, String tenant_id,
                          Boolean is_unit_booked, String cheques, String rTotal,
                          String bldgname, String areaname, String price, String imagelink,
                          String proID, Boolean is_unit_rented, Boolean isContractSent,
                          String idf, String idb, String vip, String std,  String rentedById,
                          String resultTxt, String unitNumber, String ownerID,
                          Boolean isRejected, Boolean is_contract_prepared,
                          Boolean is_contract_signed, String owner_qbid, String contract_url) {
        // The same image link fills both fimage and imagelink, so getName and getImageLink start
        // out equal; setName later changes only fimage.
        this.fimage = imagelink;
        this.price = price;
        this.prop_status = prop_status;
        this.is_room_rent = is_room_rent;
        this.bedroom_qty = bedroom_qty;
        this.bathroom_qty = bathroom_qty;
        this.bedrooms = bedrooms;
        this.tenant_id = tenant_id;
        this.is_unit_booked = is_unit_booked;
        this.cheques = cheques;
        this.rTotal = rTotal;
        this.imagelink = imagelink;
        this.bldgname = bldgname;
        this.areaname = areaname;
        // The proID argument is kept as unitID, which getUnitID returns and the parcel carries at
        // index 14.
        this.unitID = proID;
        this.is_unit_rented = is_unit_rented;
        this.isContractSent = isContractSent;
        this.idf = idf;
        this.idb = idb;
        this.vip = vip;
        this.std = std;
        this.rentedById = rentedById;
        this.resultTxt = resultTxt;
        this.unitNumber = unitNumber;
        this.ownerID = ownerID;
        this.isRejected = isRejected;
        this.is_contract_prepared = is_contract_prepared;
        this.is_contract_signed = is_contract_signed;
        this.owner_qbid = owner_qbid;
        this.contract_url = contract_url;
    }

    public String getName() {
        return fimage;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getStatus() {
        return prop_status;
    }

    public String getUnitNumber() {
        return unitNumber;
    }

    public String getUnitSize() {
        return unitSize;
    }

    public Boolean isUnitRented() {
        return is_unit_rented;
    }

    public Boolean isUnitBooked() {
        return is_unit_booked;
    }

    public Boolean isContractSent() {
        return isContractSent;
    }

    public Boolean getIsRejected() {
        return isRejected;
    }

    public Boolean IsContractPreapred() {
        return is_contract_prepared;
    }

    public Boolean IsContractSigned() {
        return is_contract_signed;
    }

    public String getOwner_qbid() {
        return owner_qbid;
    }

    public String getContract_url() {
        return contract_url;
    }

    public String getListedUnitTxt() {
        return resultTxt;
    }

    public String getIdf() {
        return idf;
    }

    public String getIdb() {
        return idb;
    }

    public String getVIP() {
        return vip;
    }

    public String getStd() {
        return std;
    }

    public String getTenantID() {
        return tenant_id;
    }

    public String getParking() {
        return parking;
    }

    /**
     * Appends the currency label to the stored text, so "5000" becomes "5000 AED".
     */
    public String getPrice() {
        return price + " AED";
    }

    /**
     * Builds on getBdrmText; with bedrooms "Studio" and bedroom_qty "0", the result is "Studio for
     * Rent".
     */
    public String getTitle() {
        return getBdrmText() + " for Rent";
    }

    public String getDescr() {
        return bldgname + ", " + areaname + ", Dubai";
    }

    public String getOwenrsDescr() {
        return bldgname + " " + unitNumber + ", " + areaname + ", Dubai";
    }

    /**
     * Compares the quantity as text, so only the exact string "0" takes the first branch; any
     * other quantity adds a trailing space after the bedroom text.
     */
    public String getBdrmText() {
        if (bedroom_qty.equals("0")) {
            return bedrooms;
        } else {
            return bedrooms + " ";
        }
    }

    public String getImageLink() {
        return imagelink;
    }

    public String getBdrmNumber() {
        return bedroom_qty;
    }

    public String getCheques() {
        return cheques;
    }

    /**
     * Uses link, which only a parcel fills in, as the parent query value of the media endpoint.
     */
    public String getAttachmentLink() {
        return "https://listings.example/wp-json/wp/v2/media?parent=" + link;
    }

    /**
     * Maps the stored rent type code to a label; any code other than the two checked gives an
     * empty string.
     */
    public String getRentType() {
        if (rentType.equals("24")) {
            return "Room";
        } else if (rentType.equals("39")) {
            return "Unit";
        } else {
            return "";
        }
    }

    public String getRating() {
        return rTotal;
    }

    public String getOwnerID() {
        return ownerID;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getBathText() {
        return bathrooms;
    }

    public String getBathNumber() {
        return bathroom_qty;
    }

    public void setName(String fimage) {
        this.fimage = fimage;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This array order is the wire format: the Parcel constructor reads index 0 as fimage
        // through index 14 as unitID, so adding or moving a field here needs the same change
        // there. Flags, tenant, owner and contract fields are not written.
        String[] data = {fimage, price, bedrooms, bathrooms, cheques, areaname, bldgname,
                rTotal, rentType, link, unitSize, parking, lat, lng, unitID};
        dest.writeStringArray(data);
    }

    public ListedPropItem(Parcel in) {
        // The array length must equal the fifteen entries written, because readStringArray needs a
        // matching length.
        String[] data = new String[15];
        in.readStringArray(data);

        this.fimage = data[0];
        this.price = data[1];
        this.bedrooms = data[2];
        this.bathrooms = data[3];
        this.cheques = data[4];
        this.areaname = data[5];
        this.bldgname = data[6];
        this.rTotal = data[7];
        this.rentType = data[8];
        this.link = data[9];
        this.unitSize = data[10];
        this.parking = data[11];
        this.lat = data[12];
        this.lng = data[13];
        this.unitID = data[14];
    }

    /**
     * Android uses this creator to rebuild single items and typed arrays when unparceling, and it
     * hands each item to the Parcel constructor.
     */
    public static final Parcelable.Creator<ListedPropItem> CREATOR
            = new Parcelable.Creator<ListedPropItem>() {
        public ListedPropItem createFromParcel(Parcel in) {
            return new ListedPropItem(in);
        }
        public ListedPropItem[] newArray(int size) {
            return new ListedPropItem[size];
        }
    };
}
