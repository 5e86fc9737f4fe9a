/*
 * Navigates to the cloud records category route, using the chosen backup group's name as the last
 * path segment.
 */
package app.nav

import androidx.navigation.NavHostController
import app.cloud.BackupGroup

class NavigateCloudRecordsCategory(private val controller: NavHostController) : (BackupGroup) -> Unit {
    override fun invoke(group: BackupGroup) {
        controller.navigate("cloud_records_cat/${group.name}")
    }
}
