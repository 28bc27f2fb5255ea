/*
 * Empty type; instances carry no fields, state or methods of their own.
 */
package com.telvalia.atragedy.bean;

public class Adress {
}
