/*
 * Declares an empty class with no members or behaviour.
 */
package belvarel.vitaly.promtests.classes

class ProductClassExternalSyntheticBackport0
