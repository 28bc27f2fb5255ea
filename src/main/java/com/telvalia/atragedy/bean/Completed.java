/*
 * Empty type with no fields or methods; instances carry no data.
 */
package com.telvalia.atragedy.bean;

public class Completed {
}
