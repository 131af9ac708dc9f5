package com.alvizo.adt.pojo;

/**
 * A service category of the home screen; the list is kept but no field is read.
 */
public class CategoryInfo {
}
