/*
 * Click handler that marks Choice.FIRST as the selected choice and then lets the fragment react to
 * it.
 */
package com.pelvinex.checkout.fragment;

import android.view.View;

final class CreateAccountFragment$2 implements View.OnClickListener {
    private CreateAccountFragment fragment;

    CreateAccountFragment$2(CreateAccountFragment this$0) {
        this.fragment = this$0;
    }

    public final void onClick(View v) {
        // Assigned before onChoiceSelected so that the handler sees the new choice.
        this.fragment.selectedChoice = CreateAccountFragment.Choice.FIRST;
        this.fragment.onChoiceSelected();
    }
}
