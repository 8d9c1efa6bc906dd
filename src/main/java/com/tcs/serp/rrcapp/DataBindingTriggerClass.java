/*
 * Declares an empty public class with no fields or methods.
 */
package com.tcs.serp.rrcapp;

public class DataBindingTriggerClass {}
