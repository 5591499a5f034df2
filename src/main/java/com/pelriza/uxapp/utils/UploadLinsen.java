/*
 * Declares a public class with no fields or methods.
 */
package com.pelriza.uxapp.utils;

public class UploadLinsen{}
