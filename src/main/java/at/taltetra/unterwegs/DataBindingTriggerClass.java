/*
 * Declares an empty public class with no fields or methods.
 */
package at.taltetra.unterwegs;

public class DataBindingTriggerClass {
}
