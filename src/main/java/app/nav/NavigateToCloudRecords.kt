/*
 * Function object that navigates its controller to the cloud_records route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToCloudRecords(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("cloud_records")
    }
}
