/*
 * Plain ObjectBox entity holding one looked-up phone number with its geo, carrier and type strings
 * and a creation time in epoch milliseconds. The store reads and writes its package-private fields
 * directly through the generated cursor and id getter, while application code uses the getters and
 * setters.
 */
package com.us.free.phone.number.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class PhoneNumberInfo {

    /**
     * Zero until the entity is first stored; the cursor's put writes the store-assigned id back
     * into this field.
     */
    @Id
    long id;

    String phone;

    String geo;

    String carrier;

    String type;

    long timestamp;

    /**
     * Used with the setters; it stamps the current time, which a later setTimestamp call
     * overrides.
     */
    public PhoneNumberInfo() {
        timestamp = System.currentTimeMillis();
    }

    /**
     * Keeps the given id as is, so passing 0 lets the store assign a new id on put, while a
     * non-zero id refers to an existing row.
     */
    public PhoneNumberInfo(long id, String phone, String geo, String carrier, String type, long timestamp) {
        this.id = id;
        this.phone = phone;
        this.geo = geo;
        this.carrier = carrier;
        this.type = type;
        this.timestamp = timestamp;
    }

    public PhoneNumberInfo(String phone, String geo, String carrier, String type) {
        this.phone = phone;
        this.geo = geo;
        this.carrier = carrier;
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public String getCarrier() {
        return carrier;
    }

    public String getGeo() {
        return geo;
    }

    public long getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "PhoneNumberInfo{" +
                "id=" + id +
                ", phone='" + phone + '\'' +
                ", geo='" + geo + '\'' +
                ", carrier='" + carrier + '\'' +
                ", type='" + type + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
