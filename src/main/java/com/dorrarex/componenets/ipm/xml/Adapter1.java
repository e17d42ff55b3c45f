/*
 * Converts XML schema date text to a Calendar when JAXB reads XML, and back to date text when it
 * writes.
 */
package com.dorrarex.componenets.ipm.xml;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Calendar;

/**
 * jaxb adapter - converts from string to date and vice versa
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

    @Override
    public Calendar unmarshal(String value) {
        return (DatatypeConverter.parseDate(
                value));
    }

    @Override
    public String marshal(Calendar value) {
        // A null Calendar yields null rather than being passed to printDate, so a missing date
        // stays missing.
        return (value == null) ? null : DatatypeConverter.printDate(
                value);
    }

}
