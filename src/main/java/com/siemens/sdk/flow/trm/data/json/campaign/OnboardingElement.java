/*
 * Holds one onboarding element's id, the onboarding it belongs to, the element it points at with
 * that element's type, and its position, and orders elements by that position.
 */
package com.siemens.sdk.flow.trm.data.json.campaign;

public class OnboardingElement implements Comparable<OnboardingElement>{
    private int id;
    private int onboardingRef;
    private int elementOrder;
    private int elementRef;
    private int elementType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOnboardingRef() {
        return onboardingRef;
    }

    public void setOnboardingRef(int onboardingRef) {
        this.onboardingRef = onboardingRef;
    }

    public int getElementOrder() {
        return elementOrder;
    }

    public void setElementOrder(int elementOrder) {
        this.elementOrder = elementOrder;
    }

    public int getElementRef() {
        return elementRef;
    }

    public void setElementRef(int elementRef) {
        this.elementRef = elementRef;
    }

    public int getElementType() {
        return elementType;
    }

    public void setElementType(int elementType) {
        this.elementType = elementType;
    }

    @Override
    public int compareTo(OnboardingElement onboardingElement) {
        // Ascending by elementOrder through Integer comparison, so orders 3 against 1 give 1 and
        // the order-1 element sorts first; equal orders give 0, and no subtraction is done, so
        // extreme values cannot overflow.
        return Integer.valueOf(this.elementOrder).compareTo(onboardingElement.elementOrder);
    }
}
