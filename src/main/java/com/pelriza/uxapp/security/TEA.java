package com.pelriza.uxapp.security;

/**
 * Only declared by ModPassActivity (a field it never uses).
 */
public class TEA {
}
