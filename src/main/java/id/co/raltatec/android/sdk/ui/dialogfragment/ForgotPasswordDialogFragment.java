/*
 * Builds an email field, a question spinner, an answer field and a submit button wired to the
 * click handler, then fills them through refreshView. Once the view exists, the caller can call
 * refreshView again to add the questions the platform returned. The getters then read the spinner
 * position against that same list.
 */
package id.co.raltatec.android.sdk.ui.dialogfragment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import id.co.raltatec.android.sdk.R;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;

import java.util.ArrayList;

/**
 * Password reset: the email first, then, when the platform asks, a secret question and its answer.
 */
public class ForgotPasswordDialogFragment extends BaseDialogFragment {

    private String mEmailText;
    private ArrayList<SSecretQuestion> mQuestions;
    private EditText mEmail;
    private Spinner mQuestion;
    private EditText mAnswer;
    private Button mSubmitButton;

    public static ForgotPasswordDialogFragment newInstance(String aEmail, ArrayList<SSecretQuestion> aQuestions) {
        ForgotPasswordDialogFragment dialog = new ForgotPasswordDialogFragment();
        dialog.mEmailText = aEmail;
        dialog.mQuestions = aQuestions;
        return dialog;
    }

    @Override
    protected void build() {
        mEmail = addField(R.string.hint_email, false);
        mQuestion = new Spinner(getActivity());
        mRoot.addView(mQuestion);
        mAnswer = addField(R.string.hint_answer, false);
        mSubmitButton = addButton(R.string.btn_submit, null);
        // Fills the fields from the values given to newInstance, which may hold no questions.
        refreshView(mEmailText, mQuestions);
    }

    /** Shows aEmail and, when there are any, the questions to answer. */
    public void refreshView(String aEmail, ArrayList<SSecretQuestion> aQuestions) {
        // Kept so getSecretQuestionId can map spinner positions back to this list.
        mQuestions = aQuestions;
        mEmail.setText(aEmail);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        if (aQuestions != null) {
            for (SSecretQuestion question : aQuestions) {
                adapter.add(question.getQuestion());
            }
        }
        mQuestion.setAdapter(adapter);
        // A null or empty list hides both the spinner and the answer field; e.g. two questions
        // show both, and the spinner lists the questions in order.
        int visibility = adapter.isEmpty() ? View.GONE : View.VISIBLE;
        mQuestion.setVisibility(visibility);
        mAnswer.setVisibility(visibility);
    }

    public String getEmail() {
        return text(mEmail);
    }

    /** Null while no question is asked. */
    public String getSecretQuestionId() {
        // Position 1 in the spinner gives the id of the list's second question, because the
        // adapter added them in list order.
        return mQuestion.getVisibility() == View.GONE ? null : mQuestions.get(mQuestion.getSelectedItemPosition()).getId();
    }

    public String getSecretQuestionAnswer() {
        // Checks the spinner, which refreshView hides and shows together with the answer field.
        return mQuestion.getVisibility() == View.GONE ? null : text(mAnswer);
    }

    public Button getSubmitButton() {
        return mSubmitButton;
    }
}
