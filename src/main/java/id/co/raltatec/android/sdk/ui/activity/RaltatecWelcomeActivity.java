/*
 * Runs the SDK's sign-in screen: it reads intent extras, starts platform initialization, and then
 * either opens a requested web view or server picker, or runs the automatic or manual login flow
 * through a chain of dialog fragments. In update-credentials mode it only shows a verify dialog
 * and skips initialization. Each open*Dialog method dismisses the dialog held in mOpenedDialog,
 * shows its own and stores it there, and each dismiss listener routes to the next dialog or ends
 * the activity. Results from AccountManager, InitializationManager and Smartlock come back through
 * the listener callbacks. A success ends in finishWelcomeActivity with RESULT_OK, and the other
 * outcomes reopen a dialog or show a status message.
 */
package id.co.raltatec.android.sdk.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.gms.auth.api.credentials.Credential;

import id.co.raltatec.android.common.NLog;
import id.co.raltatec.android.common.TError;
import id.co.raltatec.android.sdk.RaltatecAndroidSdk;
import id.co.raltatec.android.sdk.common.Constants;
import id.co.raltatec.android.sdk.common.MgSdkIntentFactory;
import id.co.raltatec.android.sdk.common.SdkUtils;
import id.co.raltatec.android.sdk.core.manager.AccountManager;
import id.co.raltatec.android.sdk.core.manager.AccountManagerListener;
import id.co.raltatec.android.sdk.core.manager.InitializationManager;
import id.co.raltatec.android.sdk.core.manager.InitializationManagerListener;
import id.co.raltatec.android.sdk.core.manager.SharedPreferencesManager;
import id.co.raltatec.android.sdk.core.manager.SharedSettingsManager;
import id.co.raltatec.android.sdk.core.manager.SmartlockManagerListener;
import id.co.raltatec.android.sdk.core.model.SAccount;
import id.co.raltatec.android.sdk.core.model.SMember;
import id.co.raltatec.android.sdk.core.model.SSecretQuestion;
import id.co.raltatec.android.sdk.core.net.MgSdkOkHttp3RequestFactory;
import id.co.raltatec.android.sdk.ui.adapter.AccountListAdapter;
import id.co.raltatec.android.sdk.ui.dialogfragment.AccountListDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.BaseDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ConfirmDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ForgotPasswordDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.RaltatecLoginDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.RegistrationDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.ServerDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.StatusDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.VerifyDialogFragment;
import id.co.raltatec.android.sdk.ui.dialogfragment.WelcomeDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class RaltatecWelcomeActivity extends BaseFragmentActivity 
implements AdapterView.OnItemClickListener, 
		InitializationManagerListener,
		AccountManagerListener,
		AccountListAdapter.AccountListAdapterListener,
		SmartlockManagerListener {

	/**
	 * Tag passed to every NLog call, and used as the screen name reported to the SDK events in
	 * onResume.
	 */
	private static final String KTag = "RaltatecWelcomeActivity";
	
	private InitializationManager mInitMgr;
	/**
	 * Singleton shared with other screens, fetched with this activity as its listener, so its
	 * results arrive in onSuccess, onFailed and the other callbacks here.
	 */
	private AccountManager mAccountMgr;
	private SharedSettingsManager mSharedSettingsMgr;

	/**
	 * Shared accounts on the device, reloaded from mSharedSettingsMgr before each use; the
	 * account-list adapter is built on this list, and doDeleteAccount removes entries from it.
	 */
	private List<SAccount> mAccounts = new ArrayList<SAccount>();

	private AccountListAdapter mAccountListAdapter;
	/**
	 * Last dialog shown by an open* method; isDialogAlreadyOpened checks it to avoid stacking the
	 * same dialog, and dismissOpenedDialog removes it before a new one is shown. It is never reset
	 * to null.
	 */
	private DialogFragment mOpenedDialog;

	/**
	 * Request code from the launching intent; it picks the branch in onInitComplete,
	 * openInitializationUI and onFailed, and the outcome of dismissing the login dialog. Without
	 * intent extras it keeps the int default 0.
	 */
	private int mRequestCode;
	/**
	 * Login-option flags from the intent, passed unchanged to WelcomeDialogFragment.
	 */
	private int mFlags = 0;

	/**
	 * When true and the welcome dialog is the open one, dismissOpenedDialog leaves it in place and
	 * the back key does nothing.
	 */
	private boolean mIsFullScreen = false;
	/**
	 * Set when several shared accounts force the normal welcome screen and cleared by
	 * doAutomaticLogin; onResume reopens the welcome dialog only while it is true.
	 */
	private boolean mShowFullScreen = false;
	/**
	 * Set once a single shared account is logged in automatically; it becomes exitOnBack for the
	 * login dialog after a permission error, and it makes that dialog's dismissal cancel the
	 * activity.
	 */
	private boolean mDoLoginAccount = false;

	/**
	 * Account last passed to doLoginAccount, reused to prefill the login dialog when
	 * authentication fails with KErrPermissionDenied.
	 */
	private SAccount mAccount = null;

	/**
	 * Update-credentials mode: only the verify and registration dialogs are used, registration
	 * calls doUpdateCredentials, and leaving asks for confirmation.
	 */
	private boolean mUpdateCredentialsMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		NLog.d(KTag, "onCreate(savedInstanceState) called");
		super.onCreate(savedInstanceState);

		mSharedSettingsMgr = SharedSettingsManager.getInstance(this);

		// A new InitializationManager per activity; initL below starts it and onInitComplete
		// receives its result.
		mInitMgr = new InitializationManager(this, this);
		mAccountMgr = AccountManager.getInstance(this, this);

		Intent intent = getIntent();
	
		// Extras are read only when present; otherwise every mode flag stays false and
		// initialization runs.
		if (intent != null && intent.getExtras() != null) {
			mRequestCode = intent.getIntExtra(Constants.KMgRequestCode, Constants.KMgNoneRequestCode);
			mFlags = intent.getIntExtra(Constants.KMgLoginEnabledFlags, Constants.KEnableLoginNone);
			mIsFullScreen = intent.getBooleanExtra(Constants.KMgFullScreenFlags, false);
			mUpdateCredentialsMode = intent.getBooleanExtra(Constants.KMgUpdateCredentialsMode, false);

			// Returns before setContentView and initL, so onInitComplete never runs for this
			// instance and the verify dialog is the whole UI.
			if (mUpdateCredentialsMode) {
				String message = "";
				// The verification hint appears only for the top-up and cash-out guest
				// verification codes; other request codes get an empty message.
				if (mRequestCode == Constants.KMgOnTopupVerifyGuestRequestCode || mRequestCode == Constants.KMgOnCashOutVerifyGuestRequestCode) {
					message = getString(SdkUtils.lblNeedTopupVerification);
				}
				VerifyDialogFragment verifyDialog = VerifyDialogFragment.newInstance(message);
				verifyDialog.setVerifyDialogFragmentClickListener(new VerifyDialogFragment.VerifyDialogFragmentClickListener() {
					@Override
					public void onVerifyFacebook() {
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, false);
						// The bind result comes back through this activity's
						// AccountManagerListener callbacks, for example onBindFacebookFailed.
						mAccountMgr.doBindFacebookAccount();
					}
					
					@Override
					public void onVerifyEmailAndPassword() {
						openRegistrationDialog();
					}
				});
				verifyDialog.showDialog(getFragmentManager());
				
				return;
			}
		}
		
		// Blank layout from the base class; every visible UI is a dialog fragment shown on top of
		// it.
		setContentView(mBlankActvityLayoutId);

		// The connecting dialog stays up until onInitComplete hides it.
		SdkUtils.showConnectingToPlatformDialog(this, false);
		mInitMgr.initL();
	}

	@Override
	public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
		NLog.d(KTag, "onItemClick() called");

		// The adapter item can be null, which is reported as a missing username instead of a login
		// attempt.
		SAccount account = (SAccount) aParent.getItemAtPosition(aPosition);

		if (account == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgUsernameNotExist), false);
		} else {
			// Stores whether this is a play-now login before authenticating.
			mPrefsManager.saveIsLoginFromPlayNow(account.isPlayNowAccount());

			// Play-now accounts authenticate with their saved token directly; other accounts open
			// the login dialog prefilled with the account and exitOnBack false.
			if (account.isPlayNowAccount()) {
				SdkUtils.showConnectingToPlatformDialog(this, false);
				mAccountMgr.doAuthenticatePlayNowToken(account.getToken());
			} else {
				openMGLoginDialog(account, false);
			}
		}
	}

	@Override
	public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
		super.onActivityResult(aRequestCode, aResultCode, aData);
		NLog.d(KTag, "onActivityResult: " + aRequestCode + "-" + aResultCode);
		// Every activity result goes to the account manager after the base class has seen it.
		mAccountMgr.onActivityResult(aRequestCode, aResultCode, aData);
	}

	@Override
	public void onInitComplete(TError aError, String aMessage) {
		NLog.d(KTag, "onInitComplete - called");
		SdkUtils.hideLoadingDialog(this);

		// The checks run in order: an init error wins, then three request codes that skip login,
		// and only then the login UI.
		if (aError != TError.KErrNone) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.lblConnectionProblem), true);
		} else if (mRequestCode == Constants.KMgServerSelectionRequestCode) {
			ServerDialogFragment popupDialog = ServerDialogFragment.newInstance();
			popupDialog.showDialog(getFragmentManager());
		} else if (mRequestCode == Constants.KMgUserProfileWebViewRequestCode) {
			openUserProfileWebView();
		} else if (mRequestCode == Constants.KMgSupportWebViewRequestCode) {
			openContactSupportWebView(true);
		}
		else if(!RaltatecAndroidSdk.getInstance(this).askingForStoragePermissions(this)) {
			openInitializationUI();
		}
	}

	private void openInitializationUI() {
		if (mRequestCode == Constants.KMgAutomaticLoginRequestCode) {
			// The caller asked for an automatic login
			doAutomaticLogin();
		} else {
			openWelcomeDialog();
		}
	}

	/**
	 * Tries the stored platform token first; without one it continues with the shared accounts on
	 * the device.
	 */
	private void doAutomaticLogin() {
		NLog.d(KTag, "doAutomaticLogin()");
		
		SdkUtils.showConnectingToPlatformDialog(this, false);
		// Keeps onResume from reopening the full-screen welcome dialog while automatic login is
		// running.
		mShowFullScreen = false;
		
		String lastToken = mPrefsManager.loadMgToken();
		if (lastToken != null && lastToken.length() > 0) {
			NLog.d(KTag, "Authenticate account");
			mAccountMgr.doAuthenticatePlayNowToken(lastToken);

		} else {
			NLog.d(KTag, "retrieveSmartlockCredentials()");
			// No Smartlock request is made here: the retrieve callback is called directly with
			// KErrGeneral and a null credential, which sends it down its failure branch (shared
			// accounts, then play-now token, then new play-now registration).
			onCredentialRetrieved(TError.KErrGeneral, null, Constants.KMgSmartlockRetrieveRequestCode);
		}
	}

	@Override
	public void onSuccess(TError aError, String aMessage, SMember aMember) {
		NLog.d(KTag, "onSuccess() called");
		finishWelcomeActivity();
	}

	@Override
	public void onFailed(TError aError, String aMessage) {
		NLog.d(KTag, "onFailed() called. Error: " + aError.Number() + ".\n Message: " + aMessage);
		
		SdkUtils.hideLoadingDialog(this);
		
		// KErrPermissionDenied reopens the login dialog for mAccount and then falls through, so
		// the status message is shown over it.
		if (aError == TError.KErrPermissionDenied) {
			openMGLoginDialog(mAccount, mDoLoginAccount);
		} else if (aError == TError.KErrGeneral) {
			// Under automatic login a general error shows a retry prompt whose OK restarts
			// doAutomaticLogin; in other modes the plain status message is shown.
			if (mRequestCode == Constants.KMgAutomaticLoginRequestCode) {
				StatusDialogFragment statusDialog = StatusDialogFragment.newInstance(getString(SdkUtils.msgRetryConnect), false);
				statusDialog.setStatusDialogFragmentClickListener(new StatusDialogFragment.StatusDialogFragmentClickListener() {
					
					@Override
					public void onOK() {
						doAutomaticLogin();
					}
				});
				statusDialog.showDialog(getFragmentManager());
				
				return;
			}
		}
		else if(aError == TError.KErrAbort || aError == TError.KErrNotFound) {
			NLog.d(KTag, "aError: " + aError + " - " + "KMgSmartlockRetrieveRequestCode");
			openWelcomeDialog();
			return;
		}

		SdkUtils.showStatusDialog(this, aMessage, false);
	}

	@Override
	public void onBindFacebookFailed(TError aError, String aMessage) {
		NLog.d(KTag, "onBindFacebookFailed() called. Error: " + aError.Number() + ".\n Message: " + aMessage);
		SdkUtils.hideLoadingDialog(this);
		// KErrAlreadyExists shows the server's message, and any other error shows the generic
		// bind-failed text; OK then offers email and password registration instead.
		StatusDialogFragment statusDialog = StatusDialogFragment.newInstance(aError != TError.KErrAlreadyExists ? getString(SdkUtils.msgFbBindFailed) : aMessage, false);
		statusDialog.setStatusDialogFragmentClickListener(new StatusDialogFragment.StatusDialogFragmentClickListener() {
			@Override
			public void onOK() {
				openRegistrationDialog();
			}
		});
		statusDialog.showDialog(getFragmentManager());
	}

	@Override
	public void onGetSecretQuestion(TError aError, String aEmail, ArrayList<SSecretQuestion> aSecretQuestionList) {
		SdkUtils.hideLoadingDialog(this);
        
		openForgetPasswordDialog(aEmail, aSecretQuestionList);
	}

	@Override
	public void onResetSuccess(TError aError, String aMessage) {
        SdkUtils.hideLoadingDialog(this);
        // The login dialog opens first so that the success message is shown above it.
        openMGLoginDialog();
        SdkUtils.showStatusDialog(this, aMessage, false);
	}
	
	@Override
	public void onCredentialDeleted(TError aError, Credential aCredential) {
		NLog.d(KTag, "onCredentialDeleted() called");
	}

	@Override
	public void onCredentialRetrieved(TError aError, Credential aCredential, int aRequestCode) {
		NLog.d(KTag, "onCredentialRetrieved() called");

		// Only the retrieve and store request codes are handled; a call with any other code does
		// nothing.
		if (aRequestCode == Constants.KMgSmartlockRetrieveRequestCode) {
			if (aError == TError.KErrNone) {
				NLog.d(KTag, "Login with smartlock credentials");
				// On success the credential's password field is used as the login token, with
				// KLoginSmartlock as the source.
				mAccountMgr.doAuthenticatePlatformLogin(aCredential.getPassword(), Constants.KLoginSmartlock);
			} else {
				mAccounts = mSharedSettingsMgr.loadSharedAccount(true);

				if (mAccounts != null && mAccounts.size() > 0) {
					// Exactly one shared account is logged in without asking; the loop with break
					// just takes the first element.
					if (mAccounts.size() == 1) {
						NLog.d(KTag, "Automatic Authenticate");
						
						mDoLoginAccount = true;
						for (SAccount account : mAccounts) {
							doLoginAccount(account);
							break;
						}
					} else {
						// more than one account is registered --> show normal login
						NLog.d(KTag, "Found more than 2 account already registered. Open normal login.");
						// With two or more accounts the user must choose, so the welcome dialog
						// opens and onResume may reopen it.
						mShowFullScreen = true;
						openWelcomeDialog();
					}

				} else {
					// No account found on this device
					if (!SdkUtils.isPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
						// READ EXTERNAL STORAGE denied, check the stored play now token
						NLog.d(KTag, "No Account found and READ_EXTERNAL_STORAGE denied, login with last play now preferences");
						String playNowToken = mPrefsManager.loadPlayNowToken();
						if (playNowToken != null && playNowToken.length() > 0) {
							NLog.d(KTag, "Play now token available");
							mAccountMgr.doAuthenticatePlayNowToken(playNowToken);
							return;
						}
					}

					// recreate account since everything before failed
					NLog.d(KTag, "Automatic Register Play Now");
					// The last fallback registers a new play-now guest, passing true.
					mAccountMgr.doPlayNowLogin(true);
				}
			}
		} else if (aRequestCode == Constants.KMgSmartlockStoreRequestCode) {
			if (aError == TError.KErrNone) {
				aCredential.getId();
			}
		}
	}

	@Override
	public void onCredentialStored(TError aError, Credential aCredential) {
		NLog.d(KTag, "onCredentialStored() called");
		
		finishWelcomeActivity();
	}

	@Override
	public void onBackPressed() {
		NLog.d(KTag, "onBackPressed() Called");

		// While the full-screen welcome dialog is open, back is ignored; the user must pick an
		// option or dismiss the dialog.
		if (!mIsFullScreen || !(mOpenedDialog instanceof WelcomeDialogFragment)) {
			if (mUpdateCredentialsMode) {
				confirmAbandonUpdateCredentials();
			} else {
				super.onBackPressed();

				// Pending account tasks are cancelled and RESULT_CANCELED is set before finishing.
				mAccountMgr.cancelAllTask();
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		}
	}

	/**
	 * Returns the logged in member to the caller and closes the activity.
	 */
	private void finishWelcomeActivity() {
		mAccountMgr.cancelAllTask();

		// The result carries the member last saved in preferences, so a success path must save the
		// member before this runs.
		Intent i = MgSdkIntentFactory.GetLoginResultIntent(mPrefsManager.loadLastMember());
		setResult(Activity.RESULT_OK, i);
		SdkUtils.hideLoadingDialog(this);
		// The greeting uses the full name stored in preferences, not data from the callback.
		SdkUtils.showTopToast(this, String.format("Welcome %s", mPrefsManager.loadLastFullname()));
		finish();
	}

	private void dismissOpenedDialog() {
		NLog.d(KTag, "dismissOpenedDialog() called.");

		if (mOpenedDialog != null) {
			NLog.d(KTag, "mIsFullScreen: " + mIsFullScreen + ", mOpenedDialog: " + mOpenedDialog.getClass());
			if (!mIsFullScreen || !(mOpenedDialog instanceof WelcomeDialogFragment)) {
				// commitAllowingStateLoss lets the removal run even after the activity state has
				// been saved; the full-screen welcome dialog is never removed here.
				getFragmentManager().beginTransaction().remove(mOpenedDialog).commitAllowingStateLoss();
			}
		}
	}

	private void confirmAbandonUpdateCredentials() {
		String message = getString(SdkUtils.msgCancelUpdateVerifyId);
		ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(message);
		confirmDialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
			// OK keeps the user in the verify flow; only Cancel closes the activity, and it sets
			// no result.
			public void onOK() {
			}
			
			public void onCancel() {
				finish();
			}
		});
		confirmDialog.showDialog(getFragmentManager());
	}

	private void openWelcomeDialog() {
		// Hides any loading dialog, since this is the landing point after failures and dismissals.
		SdkUtils.hideLoadingDialog(this);
	
		if (isDialogAlreadyOpened(mOpenedDialog, "WelcomeDialogFragment")) {
			return;
		}

		final WelcomeDialogFragment popupDialog = WelcomeDialogFragment.newInstance(mFlags, mIsFullScreen);
		
		// Every button first resets the play-now flag to false, Play Now included; a later
		// play-now authentication sets it again through doLoginAccount or onItemClick.
		popupDialog.setClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// need to save what form user login is
				mPrefsManager.saveIsLoginFromPlayNow(false);
				if (v == popupDialog.getBtnMgLogin()) {
					openMGLoginDialog();
					
				} else if (v == popupDialog.getBtnFbLogin()) {
					SdkUtils.showLoadingDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.msgConnectingToFb), true);
					mAccountMgr.doFBLogin();
					
				} else if (v == popupDialog.getBtnGpLogin()) {
					SdkUtils.showLoadingDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.msgConnectingToGoogle), true);
					mAccountMgr.doGPLogin();
					
				} else if (v == popupDialog.getBtnPlayNow()) {
					// Play Now prefers the locally stored guest token, then the shared account
					// list, and only then a new guest registration.
					String playNowToken = mPrefsManager.loadPlayNowToken();

					if (playNowToken != null && !playNowToken.isEmpty()) {
						// already registered for play now, do authenticate with the token
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, false);
						mAccountMgr.doAuthenticatePlayNowToken(playNowToken);

					} else if (!openAccountListDialog(true)) {
						// if list of accounts available it will open the dialog
						// otherwise request New Guest Registration
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, false);
						
						boolean doRegister = true;
						if (!SdkUtils.isPermissionGranted(RaltatecWelcomeActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
							// READ EXTERNAL STORAGE denied, check the stored play now token
							NLog.d(KTag, "No Account found and READ_EXTERNAL_STORAGE denied, login with last play now preferences");
							if (playNowToken != null && playNowToken.length() > 0) {
								NLog.d(KTag, "Play now token available");
								mAccountMgr.doAuthenticatePlayNowToken(playNowToken);
								doRegister = false;
							}
						}
						
						if (doRegister) {
							mAccountMgr.doPlayNowLogin(false);
						}
					}
				} else if (v == popupDialog.getTxtContactSupport()) {
					openContactSupportWebView(false);
				}
			}
		});
	
		popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
			// Dismissing the welcome dialog cancels the whole sign-in.
			@Override
			public void onDismiss() {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	
		// Order matters: the old dialog is removed, the new one shown, and only then recorded, so
		// the removal targets the previous dialog.
		dismissOpenedDialog();
		popupDialog.showDialog(getFragmentManager());
		mOpenedDialog = popupDialog;
	}

	private void openMGLoginDialog() {
		openMGLoginDialog(null, false);
	}
	
	/**
	 * aAccount prefills the dialog and provides the token when login starts from the account list;
	 * exitOnBack is passed to the fragment unchanged.
	 */
	private void openMGLoginDialog(final SAccount aAccount, boolean exitOnBack) {
		if (isDialogAlreadyOpened(mOpenedDialog, "RaltatecLoginDialogFragment")) {
			return;
		}

		final RaltatecLoginDialogFragment popupDialog = RaltatecLoginDialogFragment.newInstance(aAccount, exitOnBack);
		popupDialog.setClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == popupDialog.getBtnLogin()) {
					String uname = popupDialog.getUsername();
					String pwd = popupDialog.getPassword();
					
					// Blank fields are rejected locally before any network call.
					if (uname.isEmpty() || pwd.isEmpty()) {
						SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.msgBlankUsernamePassword),
								false);
					} else {
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, false);
						// When the dialog came from the account list, the saved token and login
						// source of aAccount are used and the typed password is ignored.
						if (popupDialog.getFromAccountList()) {
							mAccountMgr.doAuthenticatePlatformLogin(aAccount.getToken(), aAccount.getLoginSource());
						} else {
							mAccountMgr.doLoginPlatform(uname, pwd);
						}
					}

				} else if (v == popupDialog.getBtnLoginRegistration()) {
					openRegistrationDialog();

				} else if (v == popupDialog.getBtnAccountList()) {
					openAccountListDialog(false);

				} else if (v == popupDialog.getTxtForgotPassword()) {
					openForgetPasswordDialog();
				}

			}
		});

		popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				// After an automatic single-account attempt, closing the login dialog cancels the
				// activity; otherwise the user goes back to the welcome dialog.
				if (mRequestCode == Constants.KMgAutomaticLoginRequestCode && mDoLoginAccount) {
					setResult(Activity.RESULT_CANCELED);
					finish();
				} else {
					openWelcomeDialog();
				}
			}
		});

		dismissOpenedDialog();

		popupDialog.showDialog(getFragmentManager());
		mOpenedDialog = popupDialog;
	}

	private void openForgetPasswordDialog() {
		openForgetPasswordDialog(null, null);
	}

	private void openForgetPasswordDialog(String aEmail, ArrayList<SSecretQuestion> aQuestionList) {
		// If the dialog is already open it is refreshed with the email and questions from
		// onGetSecretQuestion rather than created again.
		if (isDialogAlreadyOpened(mOpenedDialog, "ForgotPasswordDialogFragment")) {
			ForgotPasswordDialogFragment popupDialog = (ForgotPasswordDialogFragment) mOpenedDialog;
			popupDialog.refreshView(aEmail, aQuestionList);
			return;
		}
		
		final ForgotPasswordDialogFragment popupDialog = ForgotPasswordDialogFragment.newInstance(aEmail, aQuestionList);

		popupDialog.setClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == popupDialog.getSubmitButton()) {
					String email = popupDialog.getEmail();

					// The email is checked for blank input, then against Android's email pattern,
					// before the reset request is sent.
					if (email.isEmpty()) {
						SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.lblPleaseEnterAnEmail), false);
					
					} else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.lblEmailIsNotValid), false);

					} else {
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, false);
						// The question id and answer come from the dialog and may not be filled on
						// the first step; the reply arrives in onGetSecretQuestion or
						// onResetSuccess.
						mAccountMgr.doResetPassword(email,
								popupDialog.getSecretQuestionId(),
								popupDialog.getSecretQuestionAnswer());
					}
				}
			}
		});

		popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				openMGLoginDialog();
			}
		});

		dismissOpenedDialog();

		popupDialog.showDialog(getFragmentManager());
		mOpenedDialog = popupDialog;
	}

	private void openRegistrationDialog() {
		if (isDialogAlreadyOpened(mOpenedDialog, "RegistrationDialogFragment")) {
			return;
		}
		
		final RegistrationDialogFragment popupDialog = RegistrationDialogFragment.newInstance(mUpdateCredentialsMode);
		
		popupDialog.setClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == popupDialog.getBtnCompleteRegistration()) {
					
					String uname = popupDialog.getUsername();
					String pwd = popupDialog.getPassword();
					String pwdConf = popupDialog.getPasswordConf();
					String email = popupDialog.getEmail();
					
					// Checks run in order (all four fields filled, email format, passwords equal),
					// and only the first failure is reported.
					if (uname.isEmpty() || pwd.isEmpty() || pwdConf.isEmpty() || email.isEmpty()) {
						SdkUtils.showStatusDialog(
								RaltatecWelcomeActivity.this, 
								getString(SdkUtils.lblAllFieldsRequired),
								false);
	
					} else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						// Check For Valid Email Address
						SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.lblEmailIsNotValid), false);

					} else if(pwd.compareTo(pwdConf) != 0) {
						// Check that both passwords match
						SdkUtils.showStatusDialog(RaltatecWelcomeActivity.this, getString(SdkUtils.lblPasswordDoNotMatch), false);
	
					} else {
						SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, true);
	
						// The same form either updates the current guest's credentials or
						// registers a new platform account.
						if (mUpdateCredentialsMode) {
							mAccountMgr.doUpdateCredentials(uname, pwd, email);
						} else {
							mAccountMgr.doPlatformRegistration(uname, pwd, email);
						}
					}
				} else if (v == popupDialog.getBtnEula()) {
					// The EULA address is built from a format string and the current platform's
					// domain name.
					launchWebviewActivity(String.format(getString(SdkUtils.msgEulaLink), getPlatform().getDomainName()),
							Constants.KMgWebViewRequestCode, null);
				}
			}
		});

		popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				// In update-credentials mode closing registration ends the activity; otherwise it
				// returns to the login dialog.
				if (mUpdateCredentialsMode) {
					finish();
				} else {
					openMGLoginDialog();
				}
			}
		});

		dismissOpenedDialog();

		popupDialog.showDialog(getFragmentManager());
		mOpenedDialog = popupDialog;
	}

	private void openUserProfileWebView() {
		if (isDialogAlreadyOpened(mOpenedDialog, "RegistrationDialogFragment")) {
			return;
		}

		String token = SharedPreferencesManager.getInstance(this).loadMgToken();

		// The profile page needs a stored platform token; a null or empty token shows an
		// invalid-token message instead.
		if (token == null || token.length() <= 0) {
			NLog.d(KTag, "token is null");
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgInvalidToken), true);
			return;
		}
		
		NLog.d(KTag, "token is available");
		
		String url = MgSdkOkHttp3RequestFactory.getInstance(this).getUserProfileWebUrl(getPlatform(), token);
		
		NLog.d(KTag, "Launching member profile view - url: " + url);
		
		dismissOpenedDialog();
		// The activity exists only to show this page, so closing the web view finishes it.
		launchWebviewActivity(url, Constants.KMgWebViewRequestCode, new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
	}
	
	private void openContactSupportWebView(final boolean aFromActivity) {
		if (isDialogAlreadyOpened(mOpenedDialog, "RegistrationDialogFragment")) {
			return;
		}

		String token = SharedPreferencesManager.getInstance(this).loadMgToken();
		// An empty stored token becomes null, so the URL factory gets null both when no token is
		// stored and when the stored token is empty.
		if (token != null && token.length() == 0) {
			token = null;
		}

		String url = MgSdkOkHttp3RequestFactory.getInstance(this).getContactSupportWebUrl(getPlatform(), token);
	
		NLog.d(KTag, "Launching support webview - url: " + url);
		
		dismissOpenedDialog();
		launchWebviewActivity(url, new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				// Opened straight from the request code, closing the page finishes the activity;
				// opened from the welcome dialog, the user returns to it.
				if (aFromActivity) {
					finish();
				} else {
					openWelcomeDialog();
				}
			}
		});
	}

	/**
	 * 
	 * @return True if the account list dialog was opened otherwise false
	 */
	private boolean openAccountListDialog(final boolean aPlayNow) {
		NLog.d(KTag, "Open Account List Dialog");
		
		if (isDialogAlreadyOpened(mOpenedDialog, "AccountListDialogFragment")) {
			return false;
		}

		// Shared accounts are reloaded on every call, so the list reflects additions and removals
		// made elsewhere.
		mAccounts = mSharedSettingsMgr.loadSharedAccount(true);

		if (mAccounts == null || mAccounts.size() == 0) {
			return false;
		}

		final AccountListDialogFragment popupDialog = AccountListDialogFragment.newInstance(aPlayNow);
		popupDialog.setClickHandler(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == popupDialog.getBtnCreateNewAccount()) {
					SdkUtils.showConnectingToPlatformDialog(RaltatecWelcomeActivity.this, true);
					// Creating a new account always registers a new play-now guest, passing true.
					mAccountMgr.doPlayNowLogin(true);
				}
			}
		});

		popupDialog.setListener(new BaseDialogFragment.MGDialogFragmentListener() {
			@Override
			public void onDismiss() {
				// Dismissal returns to the screen the list was opened from: the welcome dialog for
				// Play Now, the login dialog otherwise.
				if (aPlayNow) {
					openWelcomeDialog();
				} else {
					openMGLoginDialog();
				}
			}
		});

		mAccountListAdapter = new AccountListAdapter(RaltatecWelcomeActivity.this, mAccounts);
		// This activity receives the adapter's doLoginAccount and doDeleteAccount calls.
		mAccountListAdapter.setAccountListAdapterListener(this);
		popupDialog.setGvAccountListAdapter(mAccountListAdapter);
		dismissOpenedDialog();

		popupDialog.showDialog(getFragmentManager());
		mOpenedDialog = popupDialog;
		
		return true;
	}

	@Override
	public void doLoginAccount(SAccount account) {
		NLog.d(KTag, "doLoginAccount(SAccount) called");
		// Stored before the null check so that onFailed can reopen the login dialog for this
		// account after a permission error.
		mAccount = account;
		
		if (account == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgUsernameNotExist), false);
		} else {
			mPrefsManager.saveIsLoginFromPlayNow(account.isPlayNowAccount());
			SdkUtils.showConnectingToPlatformDialog(this, true);
			
			// Play-now accounts authenticate by token alone; platform accounts also send their
			// original login source.
			if (account.isPlayNowAccount()) {
				mAccountMgr.doAuthenticatePlayNowToken(account.getToken());
			} else {
				mAccountMgr.doAuthenticatePlatformLogin(account.getToken(), account.getLoginSource());
			}
		}
	}

	protected void saveMemberToPreferences(SMember aMember, boolean bNewMember) {
		mPrefsManager.saveMember(aMember);
		
		// A new member has no previous server, so the stored last server is cleared.
		if (bNewMember) {
			mPrefsManager.saveLastServer(null);
		}
	}
	
	public void savePlayNowToken(String aToken, boolean aIsTemporaryGuest) {
		
		// keep the play now token locally only while external storage can't be written
		if (!SdkUtils.isPermissionGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			NLog.d(KTag, "savePlayNowToken true");
			mPrefsManager.savePlayNowToken(aToken);
		} else {
			NLog.d(KTag, "savePlayNowToken with empty String");
			// With write access granted the local copy is set to an empty string, which every
			// token check here (length > 0 or isEmpty) treats as no token.
			mPrefsManager.savePlayNowToken("");
		}
		
		// The temporary-guest flag is saved whichever branch stored the token.
		mPrefsManager.savePlayNowIsTemporaryGuest(aIsTemporaryGuest);
	}
	
	@Override
	public void doDeleteAccount(final AccountListAdapter adapter, final SAccount account) {
		NLog.d(KTag, "doDeleteAccount(SAccount) called, mAccounts.size(): " + mAccounts.size());
		
		if (account == null) {
			SdkUtils.showStatusDialog(this, getString(SdkUtils.msgUsernameNotExist), false);
		} else {
			ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(
					String.format(getString(SdkUtils.msgRemoveAccount), account.getUsername()));
			confirmDialog.setConfirmDialogFragmentClickListener(new ConfirmDialogFragment.ConfirmDialogFragmentClickListener() {
				public void onOK() {
					// Removes the account from shared settings and from mAccounts, the list handed
					// to the adapter when it was built, then redraws the adapter.
					mSharedSettingsMgr.removeSharedAccount(account);
					
					mAccounts.remove(account);
					adapter.notifyDataSetChanged();
				}
				
				public void onCancel() {
				}
			});		
			confirmDialog.showDialog(getFragmentManager());
		}
	}
	
	@Override
	protected void onResume() {
		NLog.d(KTag, "onResume() called");
		super.onResume();
		// Reports the resume to the SDK event tracker under this activity's tag.
		RaltatecAndroidSdk.getInstance(this).events().onResume(this, KTag);
	
		// re-open the full screen welcome dialog so the user isn't left on a blank screen
		if (mIsFullScreen && !mDoLoginAccount && mShowFullScreen) {
			NLog.d(KTag, "onResume, isFullScreen: true, trying to re-open the welcome dialog");
			openWelcomeDialog();
			// Passes the current configuration through onConfigurationChanged after reopening, so
			// the reopened dialog is laid out for it.
			onConfigurationChanged(getResources().getConfiguration());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The login UI opens whatever the grant results are; this is the deferred call from
		// onInitComplete when storage permission had to be requested.
		openInitializationUI();
	}

}
