/*
 * Declares an empty package-private class with no members.
 */
package de.seltatec.android.view.locationfinder;

class LocationFinderStub {
}
