/*
 * Preference screen from setting_layout with a storage folder, a language list and a checkbox. A
 * click on the storage entry opens the Storage Access Framework tree picker on Lollipop and newer,
 * or a directory chooser dialog on older devices. Either way the chosen path is saved under
 * "key_pref_store" and shown as the summary. Language changes arrive through the shared-preference
 * listener, which is registered in onResume and removed in onPause. The listener saves the code,
 * switches the locale and restarts the activity.
 */
package dallavan.com.lidow.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import dallavan.com.lidow.MainActivity;
import dallavan.com.lidow.util.Logger;
import dallavan.com.lidow.utils.TreeUriUtil;

import com.picture.photoeditor.lidow.R;

import java.io.File;
import java.util.Locale;

import net.rdrei.android.dirchooser.DirectoryChooserConfig;
import net.rdrei.android.dirchooser.DirectoryChooserFragment;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceClickListener {

    /**
     * Ties the tree picker launched in openDocumentTree to the result checked in onActivityResult.
     */
    private static final int REQUEST_CODE_OPEN_TREE = 0x111;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.setting_layout);
        setHasOptionsMenu(true);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setBackground(getResources().getDrawable(R.drawable.ic_background_frag));

        updateStoragePathSummary();
        bindClickListeners(this);
        loadLanguageEntries();
    }

    private void updateStoragePathSummary() {
        Preference storagePathPreference = findPreference("key_pref_store");

        String photoPath = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("key_pref_store", null);

        // On Lollipop and newer a saved path also overwrites MainActivity.photoPath; below
        // Lollipop, or with nothing saved, the summary shows MainActivity.photoPath and the stored
        // value is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && photoPath != null) {
            storagePathPreference.setSummary(photoPath);
            MainActivity.photoPath = photoPath;
        } else {
            Logger.log("paaaaaa " + MainActivity.photoPath);
            storagePathPreference.setSummary(MainActivity.photoPath);
        }

    }

    /**
     * Every top-level preference is cast to PreferenceCategory, so the XML must place each
     * preference inside a category or this loop throws.
     */
    private void bindClickListeners(Preference.OnPreferenceClickListener listener) {
        // Set the OnPreferenceClickListener for every preference of every category
        for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
            PreferenceCategory preferenceCategory =
                    (PreferenceCategory) getPreferenceScreen().getPreference(i);
            for (int j = 0; j < preferenceCategory.getPreferenceCount(); j++) {
                Preference preference = preferenceCategory.getPreference(j);
                preference.setOnPreferenceClickListener(listener);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        updateStoragePathSummary();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        // The view must be focusable and focused to receive key events for the back handler below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    // Back pops the activity's framework fragment back stack and consumes the
                    // event.
                    getActivity().getFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals("dallavan_enable_ls")) {
            // the checkbox needs no click handling
        } else if (preference.getKey().equals("dallavan_language")) {
            loadLanguageEntries();

        } else if (preference.getKey().equals("key_pref_store")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                openDocumentTree();
            } else {
                showDirectoryChooser(preference);
            }
        }
        // Returning false lets the preference's own click handling run too, so the language list
        // still opens its dialog.
        return false;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openDocumentTree() {

        /*** Using Storage Access Framework ***/
        startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE_OPEN_TREE);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleDirectoryResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_OPEN_TREE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Appends a SnapLidow folder to the path returned by TreeUriUtil; for example,
            // "/storage/emulated/0/Pictures" becomes "/storage/emulated/0/Pictures/SnapLidow/".
            String fullTreePath = TreeUriUtil.getFullPathFromTreeUri(uri) + File.separator + "SnapLidow" + File.separator;

            Logger.log("tttttt " + uri.toString());
            Logger.log("fullTreePath " + fullTreePath);

            Preference storagePathPreference = findPreference("key_pref_store");
            storagePathPreference.setSummary(fullTreePath);

            // update the preferences, then take the persistable URI permission
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("com.dallavan.keys.URI", uri.toString())
                    .apply();
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("key_pref_store", fullTreePath)
                    .apply();

            // Only the read and write grant bits from the result are kept; taking them as
            // persistable keeps access to the folder after a restart.
            int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getActivity().getContentResolver().takePersistableUriPermission(uri, takeFlags);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // handleDirectoryResult checks the same request code and result again, so it ignores any
        // other call.
        if (requestCode == REQUEST_CODE_OPEN_TREE && resultCode == Activity.RESULT_OK) {
            Logger.logWithTag("yyyyy ", "xxxxxxxxxxxx");
            handleDirectoryResult(requestCode, resultCode, data);
        }
    }

    private void showDirectoryChooser(final Preference preference) {

        // Offers to create a folder named SnapLidow, which the user may rename.
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName("SnapLidow")
                .allowNewDirectoryNameModification(true)
                .build();

        final DirectoryChooserFragment chooserDialog = DirectoryChooserFragment.newInstance(config);
        chooserDialog.setDirectoryChooserListener(new DirectoryChooserFragment.OnFragmentInteractionListener() {
            @Override
            public void onSelectDirectory(@NonNull String chosenDir) {
                // Saving to Shared Preferences here
                getPreferenceManager();
                // Unlike the tree picker path, the chosen directory is stored as returned, with no
                // SnapLidow suffix added.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("key_pref_store", chosenDir)
                        .apply();

                preference.setSummary(chosenDir);

                chooserDialog.dismiss();
            }

            @Override
            public void onCancelChooser() {
                chooserDialog.dismiss();
            }
        });

        chooserDialog.show(getFragmentManager(), null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals("dallavan_enable_ls")) {
            CheckBoxPreference useLs = (CheckBoxPreference) findPreference(key);
            if (useLs.isChecked()) {

            } else {
                if (key.equals("key_pref_store")) {
                }
            }

        } else if (key.equals("dallavan_language")) {
            // If no language is stored, the locale steps are skipped but the activity is still
            // restarted.
            String languageToLoad = sharedPreferences.getString(key, null);
            Log.d("tag", "languageToLoad: " + languageToLoad);

            if (languageToLoad != null) {
                getPreferenceManager();
                // Stored under a second key, which loadLanguageEntries reads to select the current
                // entry.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("com.dallavan.keys.LANG", languageToLoad).apply();

                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = new Locale(languageToLoad);
                // Changes the locale for this process's resources and Locale default; the restart
                // below rebuilds the screens with the new strings.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }

            // Finishing and starting the same intent recreates the activity so every view reloads
            // in the new language.
            getActivity().finish();
            getActivity().startActivity(getActivity().getIntent());
        }
    }

    /**
     * Fills the language list using codes from entries_list_language as values and their names
     * from Locale.getDisplayLanguage as labels; for example, "fr" is shown as "French" under an
     * English default locale. It then selects the stored language, or the device language when
     * none is stored. A code not in the list falls back to the first entry, and any exception is
     * printed.
     */
    private void loadLanguageEntries() {
        try {
            getPreferenceManager();
            String savedLanguage = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("com.dallavan.keys.LANG", null);
            String[] languageArray = getResources().getStringArray(R.array.entries_list_language);

            String[] entriesArray = new String[languageArray.length];
            for (int i = 0; i < languageArray.length; i++) {
                Locale tempLocale = new Locale(languageArray[i]);
                entriesArray[i] = tempLocale.getDisplayLanguage();
            }

            ListPreference languagePreference = (ListPreference) findPreference("dallavan_language");
            languagePreference.setEntries(entriesArray);
            languagePreference.setEntryValues(languageArray);

            if (savedLanguage == null) {
                savedLanguage = Locale.getDefault().getLanguage();
            }
            Locale locale = null;
            // findIndexOfValue returns -1 when the code is not among the entry values, for example
            // a device language the array lacks.
            int index = languagePreference.findIndexOfValue(savedLanguage);
            if (index == -1) {
                index = 0;
                locale = new Locale(languageArray[index]);
            } else {
                locale = new Locale(savedLanguage);
            }

            languagePreference.setValueIndex(index);
            languagePreference.setSummary(locale.getDisplayLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
