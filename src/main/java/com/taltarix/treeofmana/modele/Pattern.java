/*
 * Declares an empty Pattern class with no fields or methods.
 */
package com.taltarix.treeofmana.modele;

public class Pattern {
}
