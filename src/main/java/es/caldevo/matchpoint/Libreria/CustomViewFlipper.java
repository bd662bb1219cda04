/*
 * Adds a back stack to ViewFlipper: each public setDisplayedChild call records the child being
 * left, goBack pops the most recent one, and the reset methods collapse the history to its oldest
 * entry. The internal methods call super.setDisplayedChild so that going back or resetting never
 * records new entries.
 */
package es.caldevo.matchpoint.Libreria;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.util.Stack;

public class CustomViewFlipper extends ViewFlipper {
    private Stack<Integer> historyStack = new Stack<>();

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDisplayedChild(int whichChild) {
        historyStack.push(getDisplayedChild());
        super.setDisplayedChild(whichChild);
    }

    public void goBack() {
        if (!historyStack.isEmpty()) {
            int previousChild = historyStack.pop();
            super.setDisplayedChild(previousChild);
        }
    }


    /**
     * Keeps only the oldest recorded child, or the current child if there is no history, and
     * switches without recording. Example: with history [0,2,3] while showing 4,
     * setDisplayedChildAndResetHistory(1) shows 1 with history [0], and goBack then returns to 0.
     */
    public void setDisplayedChildAndResetHistory(int whichChild) {

        Integer primerElemento=null;
        if(!historyStack.isEmpty()) {
            primerElemento = historyStack.firstElement();
        }
        historyStack.clear();
        if (primerElemento != null)
            historyStack.push(primerElemento );
        else
            historyStack.push(getDisplayedChild());


        super.setDisplayedChild(whichChild);
    }

    public void goToFirstChild() {
        if (!historyStack.isEmpty()) {
            int firstChild = historyStack.firstElement();
            super.setDisplayedChild(firstChild);
            historyStack.clear();
            historyStack.push(firstChild);  // Reinicia el historial con el primer hijo
        }
    }

}
