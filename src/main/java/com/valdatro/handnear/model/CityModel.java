/*
 * Holds a city record as five Strings: id, province id, name, city number and sort letters. The
 * accessors use camelCase names such as getProvincesId and getCityNum over the snake_case fields.
 */
package com.valdatro.handnear.model;

public class CityModel {
    private String id;
    private String provinces_id;
    private String name;
    private String city_num;
    /**
     * The sort letters are set separately by callers; this class does not derive them from name.
     */
    private String sortLetters;

    public CityModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String _id) {
        this.id = _id;
    }

    public String getProvincesId() {
        return provinces_id;
    }

    public void setProvincesId(String provinces_id) {
        this.provinces_id = provinces_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityNum() {
        return city_num;
    }

    public void setCityNum(String city_num) {
        this.city_num = city_num;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * The id is printed under the label _id, which matches the setter's parameter name rather than
     * the field. Null fields print as null.
     */
    @Override
    public String toString() {
        return "CityModel [_id=" + id + ", provinces_id=" + provinces_id
                + ", name=" + name + ", city_num=" + city_num
                + ", sortLetters=" + sortLetters + "]";
    }

}
