package com.zalberio.beans.wizard;

/**
 * Callbacks only report button presses; the implementer decides the navigation by calling the
 * Wizard's next, previous, show, finish or cancel.
 */
public interface WizardListener {

    /**
    * Called when the next button is pressed on the wizard
    * @param wizardEvent the wizard event containing the current page
    */
    public void onNext(WizardEvent wizardEvent);

    /**
    * Called when the previous button is pressed on the wizard
    * @param wizardEvent the wizard event containing the current page
    */
    public void onPrevious(WizardEvent wizardEvent);

    /**
    * Called when the cancel button is pressed on the wizard
    * @param wizardEvent the wizard event containing the current page
    */
    public void onCancel(WizardEvent wizardEvent);

    /**
    * Called when the finish button is pressed on the wizard
    * @param wizardEvent the wizard event containing the current page
    */
    public void onFinish(WizardEvent wizardEvent);

}
