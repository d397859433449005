package app.data.bean

/**
 * Fields are nullable because live weather values and the location parts come from separate
 * lookups and either may be absent.
 */
class WeatherBean(
    val weather: String?,
    val temperature: String?,
    val province: String?,
    val city: String?,
    val district: String?,
    val address: String?,
    val windDirection: String?,
    val windPower: String?,
    val humidity: String?

) {
    override fun toString(): String {
        return "WeatherBean(weather=$weather, temperature=$temperature, province=$province, city=$city, district=$district, address=$address, windDirection=$windDirection, windPower=$windPower, humidity=$humidity)"
    }

}
