package app.data.bean

/**
 * Every field defaults to null, so GeoLocationBean() with no arguments is the empty result handed
 * out when location permission is missing.
 */
class GeoLocationBean(
    val longitude: String? = null,
    val latitude: String? = null,
    val province: String? = null,
    val city: String? = null,
    val district: String? = null,
    val road: String? = null,
    val street: String? = null,
    val streetNumber: String? = null,
    val address: String? = null,
    val poiName: String? = null,
    val aoiName: String? = null,

    ) {

    override fun toString(): String {
        return "GeoLocationBean(longitude=$longitude, latitude=$latitude, province=$province, city=$city, district=$district, road=$road, street=$street, streetNumber=$streetNumber, address=$address, poiName=$poiName, aoiName=$aoiName)"
    }

}
