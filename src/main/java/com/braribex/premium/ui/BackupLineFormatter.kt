/*
 * Turns a backup into one bullet line: filename, then formatted size in parentheses.
 */
package com.braribex.premium.ui

import com.braribex.premium.data.SettingsBackupInfo

internal object BackupLineFormatter : (SettingsBackupInfo) -> CharSequence {
    override fun invoke(backup: SettingsBackupInfo): CharSequence =
        "• ${backup.filename} (${backup.formattedSize})"
}
