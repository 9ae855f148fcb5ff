/*
 * Holds one rental listing as raw strings and lists of string IDs, turns them into display text,
 * and can be passed between Android components as a Parcelable. Getters derive labels from codes:
 * rentType "39" or "24" picks unit or room wording, unittype refines labels for rentType "39", and
 * service and facility IDs are translated into small integer indices. The Parcel constructor and
 * writeToParcel must keep the same field order, and CREATOR connects the Parcel constructor to
 * Android's unparceling. Most getters call equals on a field, so a null field makes them throw.
 */
package com.evvozo.a8rent.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Item implements Parcelable {
    private String fimage;
    private String price;
    private String bedrooms;
    private String bathrooms;
    private String areaname;
    private String bldgname;
    private String rTotal;
    private String link;
    private String rentType;
    /**
     * Set by the initializer rather than parceled, so each rebuilt Item gets the same prefix;
     * getAttachmentLink appends link to it.
     */
    private String urlMain = "https://listings.example/wp-json/wp/v2/media?parent=";
    private String unitSize;
    private String parking;
    private String lat;
    private String lng;

    private String real_author;
    private String aqbid;
    private String unitID;
    private String unittype;
    private String toiletIn;

    /**
     * Not written to the parcel, so an Item rebuilt from a Parcel always starts with 0 here.
     */
    private int lenght;
    private String cheques;
    private ArrayList<String> facilities;
    private ArrayList<String> iservises;
    private ArrayList<String> bfacilities;

    /**
     * The lists are allocated first because readList adds into an existing list. Strings are read
     * in exactly the order writeToParcel writes them, with cheques fifth, not in field-declaration
     * order.
     */
    public Item(Parcel in) {
        facilities = new ArrayList<String>();
        iservises = new ArrayList<String>();
        bfacilities = new ArrayList<String>();
        this.fimage = in.readString();
        this.price=  in.readString();
        this.bedrooms = in.readString();
        this.bathrooms = in.readString();
        this.cheques = in.readString();
        this.areaname= in.readString();
        this.bldgname=in.readString();
        this.rTotal=in.readString();
        this.rentType=in.readString();
        this.link=in.readString();
        this.unitSize=in.readString();
        this.parking=in.readString();
        this.lat=in.readString();
        this.lng=in.readString();
        this.real_author=in.readString();
        this.aqbid=in.readString();
        this.unitID=in.readString();
        this.unittype=in.readString();
        this.toiletIn=in.readString();


        in.readList(facilities, List.class.getClassLoader());
        in.readList(iservises, List.class.getClassLoader());
        in.readList(bfacilities, List.class.getClassLoader());

    }

    /**
     * The three lists are stored by reference, so later changes the caller makes to them show up
     * in this Item. Unlike the parcel order, lat and lng come before parking here.
     */
    public Item(String fimage, String price, String bedrooms, String bathrooms, String cheques,
                String areaname, String bldgname, String rTotal, String rentType, String link,
                String unitSize, String lat, String lng, String parking,
                ArrayList<String> facilities, ArrayList<String> iservses,
                ArrayList<String> bfacilities, String real_author, String aqb_id, String unitID,
                String unittype, String toiletIn) {
        this.fimage = fimage;
        this.price = price;
        this.bedrooms = bedrooms;
        this.bathrooms = bathrooms;
        this.cheques = cheques;
        this.areaname = areaname;
        this.bldgname = bldgname;
        this.rTotal=rTotal;
        this.rentType=rentType;
        this.link=link;
        this.parking = parking;
        this.unitSize = unitSize;
        this.lat=lat;
        this.lng=lng;
        this.facilities=facilities;
        this.iservises=iservses;
        this.bfacilities=bfacilities;
        this.real_author=real_author;
        this.aqbid = aqb_id;
        this.unitID = unitID;
        this.unittype = unittype;
        this.toiletIn = toiletIn;

    }

    public String getName() {
        return fimage;
    }

    public String getUnitID() {
        return unitID;
    }

    public String getUnitSize() {
        return unitSize;
    }

    /**
     * Only the literal text "null" is mapped to "0"; a real null reference throws
     * NullPointerException.
     */
    public String getParking() {
        if(parking.equals("null"))
        {
            return "0";
        }
        return parking;
    }
    public String getPrice()
    {
        // Parsing first means a non-integer price throws NumberFormatException even though the
        // parsed value is not returned.
        int p = Integer.valueOf(price);

        return price;
    }

    public String getPriceWithText()
    {
        int p = Integer.valueOf(price);
        // Locale.US keeps comma grouping on every device, so "45000" becomes "45,000 AED".
        return NumberFormat.getNumberInstance(Locale.US).format(p) + " AED";
    }
    public String getTitle() {
        return getBdrmText() + " for Rent";
    }

    public String getDescr() {
        // ", Dubai" is always appended, so bldgname "Tower A" and areaname "Marina" give "Tower A,
        // Marina, Dubai".
        return bldgname + ", " + areaname+", Dubai";
    }

    public String getOnlyAreaName() {
        return areaname;
    }

    public String getOnlyBldgName() {
        return bldgname;
    }


    /**
     * The order of checks matters: for rentType "39", unittype "92" gives "Bedspace" and "90"
     * gives "Master Room", and any other unittype falls through to the bedroom count. "Studio" is
     * caught before parsing; otherwise "0" or "1" give "0 Bedroom" or "1 Bedroom", "3" gives "3
     * Bedrooms", and non-numeric text throws.
     */
    public String getBdrmText() {

        if(rentType.equals("39"))
        {
            //unit room type
            if(unittype.equals("92"))
            {
                return "Bedspace";
            }

            if(unittype.equals("90"))
            {
                return "Master Room";
            }
        }

        if(bedrooms.equals("Studio"))
        {
            return "Studio";
        }

        if(Integer.parseInt(bedrooms)<2)
        {
            return bedrooms+" Bedroom";
        }

        if(Integer.parseInt(bedrooms)>1)
        {
            return bedrooms+" Bedrooms";
        }

        return "";
    }

    public String getBdrmNumber() {
        // Returns "0" for rentType "39" and for studios, so callers can always parse the result as
        // a number.
        if(rentType.equals("39") || bedrooms.equals("Studio"))
        {
            return "0";
        }
        return bedrooms;
    }


    public String getCheques() {
        return cheques;
    }
    public String getAttachmentLink() {
        return urlMain+link;
    }

    public String getRentType()
    {
        // Maps the rent-type code "24" to "Room" and "39" to "Unit"; any other code gives an empty
        // string.
        if(rentType.equals("24"))
        {
            return "Room";
        }
        if(rentType.equals("39"))
        {
            return "Unit";
        }

        return "";
    }
    public String getRating()
    {
        return rTotal;
    }

    public String getAqbid()
    {
        return aqbid;
    }

    public String getLat()
    {
        return lat;
    }

    public String getLng()
    {
        return lng;
    }

    public String getBathText()
    {
        return bathrooms;
    }

    public String getBathNumber()
    {
        // For rentType "39" only "toiletIn" gives "1", and every other toiletIn value gives "0";
        // other rent types return bathrooms unchanged.
        if(rentType.equals("39"))
        {
            if(toiletIn.equals("toiletIn")) {
                return "1";
            } else if(toiletIn.equals("toiletNot")) {
                return "0";
            } else {
                return "0";
            }

        }
        return bathrooms;
    }


    public Boolean isDewaIncluded()
    {
        // Each included-service check is a membership test for one fixed ID in iservises, so order
        // and duplicates do not matter.
        return iservises.contains("19");
    }

    public Boolean isGasIncluded()
    {
        return iservises.contains("20");
    }

    public Boolean isDuIncluded()
    {
        return iservises.contains("21");
    }
    public Boolean isAcIncluded()
    {
        return iservises.contains("51");
    }
    //get available furniture as Array
    public ArrayList<Integer> getAvailFurniture()
    {
        // Each known facility ID adds one index, unknown IDs are skipped, and input order and
        // duplicates are kept; for example ["29", "17", "99"] gives [1, 0].
        ArrayList<Integer> newfurniture = new ArrayList<Integer>();
        for (int m = 0; m < facilities.size(); m++) {
            switch (facilities.get(m)) {
                case "25":
                    newfurniture.add(2);
                    break;
                case "18":
                    newfurniture.add(9);
                    break;
                case "29":
                    newfurniture.add(1);
                    break;
                case "28":
                    newfurniture.add(4);
                    break;
                case "26":
                    newfurniture.add(3);
                    break;
                case "33":
                    newfurniture.add(7);
                    break;
                case "31":
                    newfurniture.add(6);
                    break;
                case "34":
                    newfurniture.add(11);
                    break;
                case "30":
                    newfurniture.add(5);
                    break;
                case "32":
                    newfurniture.add(10);
                    break;

                case "17":
                    newfurniture.add(0);
                    break;
                case "27":
                    newfurniture.add(8);
                    break;


                default:
                    break;
            }
        }
        return newfurniture;
    }


    //get Building Features
    public ArrayList<Integer> getAvailBfacilities() {
        // Building facility IDs are mapped the same way as in getAvailFurniture, then index 8 is
        // added at most once at the end when facilities (not bfacilities) contains "35".
        ArrayList<Integer> newfurniture = new ArrayList<Integer>();
        //facilities str and id
        for (int m = 0; m < bfacilities.size(); m++) {
            switch (bfacilities.get(m))
            {
                case "79":
                    newfurniture.add(7);
                    break;
                case "86":
                    newfurniture.add(0);
                    break;
                case "83":
                    newfurniture.add(1);
                    break;
                case "81":
                    newfurniture.add(2);
                    break;
                case "84":
                    newfurniture.add(3);
                    break;
                case "80":
                    newfurniture.add(4);
                    break;
                case "85":
                    newfurniture.add(5);
                    break;
                case "82":
                    newfurniture.add(6);
                    break;

                default:
                    break;

            }
        }

        if(facilities.contains("35")) {
            newfurniture.add(8);
        }

        return newfurniture;
    }



    public void setName(String fimage) {
        this.fimage = fimage;
    }


    public int getLenght() {
        return lenght;
    }

    /**
     * Returns the live list, so changes made by the caller alter this Item.
     */
    public ArrayList<String> getOrigFacilities()
    {
        return facilities;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write in the same order the Parcel constructor reads, or every later field gets the
     * wrong value.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.fimage);
        parcel.writeString(this.price);
        parcel.writeString(this.bedrooms);
        parcel.writeString(this.bathrooms);
        parcel.writeString(this.cheques);
        parcel.writeString(this.areaname);
        parcel.writeString(this.bldgname);
        parcel.writeString(this.rTotal);
        parcel.writeString(this.rentType);
        parcel.writeString(this.link);
        parcel.writeString(this.unitSize);
        parcel.writeString(this.parking);
        parcel.writeString(this.lat);
        parcel.writeString(this.lng);

        parcel.writeString(this.real_author);
        parcel.writeString(this.aqbid);
        parcel.writeString(this.unitID);
        parcel.writeString(this.unittype);
        parcel.writeString(this.toiletIn);


        parcel.writeList(this.facilities);
        parcel.writeList(this.iservises);
        parcel.writeList(this.bfacilities);

    }

    /**
     * Android locates this field by the name CREATOR when it rebuilds an Item from a Parcel.
     */
    public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
        @Override
        public Item createFromParcel(Parcel parcel) {
            return new Item(parcel);
        }

        @Override
        public Item[] newArray(int i) {
            return new Item[i];
        }
    };
}
