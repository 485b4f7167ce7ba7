/*
 * Extends v_2 with a single accessor that returns a t_2.
 */
package app.viewmodel;

import androidx.lifecycle.v_2;

import m.t_2;

public interface ViewModelHost extends v_2 {
    t_2 getViewModel();
}
