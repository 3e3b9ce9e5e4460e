/*
 * Tests LocationService's address lookups against an address server started once for the class by
 * MobileServer. The AddressEndpoints part is kept so a test can read how many requests it served.
 * Each query reports through a callback. The test stores the result in a one-slot array, and await
 * pumps the main looper until that slot is filled. The tests walk from province to city to
 * district to store, check that a city's district list is cached, and look an address up by city
 * name.
 */
package com.mivaro.service.ebuy.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.mobile.testing.MobileServer;
import com.mivaro.service.ebuy.service.location.model.City;
import com.mivaro.service.ebuy.service.location.model.District;
import com.mivaro.service.ebuy.service.location.model.Province;
import com.mivaro.service.ebuy.service.location.model.SNAddress;
import com.mivaro.service.ebuy.service.location.model.Store;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import standin.server.address.AddressEndpoints;

@RunWith(RobolectricTestRunner.class)
@Config(application = SNApplication.class)
public class LocationServiceTest {

    /**
     * Static so both the class setup and the tests use it, mainly for its request count.
     */
    private static AddressEndpoints server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = (AddressEndpoints) MobileServer.startApp().part(AddressEndpoints.class.getName());
    }

    @AfterClass
    public static void stopServer() {
        MobileServer.stop();
    }

    /**
     * Every call returns the service held by the current application, not a new instance.
     */
    private static LocationService service() {
        return ((SNApplication) RuntimeEnvironment.getApplication()).getLocationService();
    }

    /** Runs the main looper until the answer holder is filled (network answers come on the main thread). */
    private static <T> T await(Object[] holder) throws InterruptedException {
        for (int i = 0; i < 1500 && holder[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        @SuppressWarnings("unchecked")
        T value = (T) holder[0];
        return value;
    }

    /** Job 33: provinces, then a province's cities and a city's districts and stores, from the address server. */
    @Test
    public void browseProvincesCitiesDistrictsAndStores() throws Exception {
        // A one-slot array, because the anonymous callback can write into a final array but cannot
        // assign to a local variable.
        final Object[] provinces = new Object[1];
        service().queryProvinceList(true, new LocationService.QueryProvinceCallback() {
            @Override
            public void onQueryResult(List<Province> list) {
                provinces[0] = list;
            }
        });
        // The first province returned is used for the next query, so the order of the server's
        // list matters.
        List<Province> provinceList = await(provinces);
        assertEquals("江苏", provinceList.get(0).getName());

        final Object[] cities = new Object[1];
        service().queryCityList(provinceList.get(0), true, new LocationService.QueryCityCallback() {
            @Override
            public void onQueryResult(List<City> list) {
                cities[0] = list;
            }
        });
        List<City> cityList = await(cities);
        assertEquals("南京市", cityList.get(0).getName());

        final Object[] districts = new Object[1];
        service().queryDistrictList(cityList.get(0), true, new LocationService.QueryDistrictCallback() {
            @Override
            public void onQueryResult(List<District> list) {
                districts[0] = list;
            }
        });
        List<District> districtList = await(districts);
        assertEquals("玄武区", districtList.get(0).getName());

        final Object[] stores = new Object[1];
        // Unlike the earlier queries, this one passes false.
        service().queryStoreList(districtList.get(0), false, new LocationService.QueryStoreCallback() {
            @Override
            public void onQueryResult(List<Store> list) {
                stores[0] = list;
            }
        });
        List<Store> storeList = await(stores);
        assertEquals(1, storeList.size()); // the C shop is left out
        assertEquals("新街口店", new SNAddress(storeList.get(0)).getStoreName());
    }

    /** A city's districts are cached: the second query is answered without the server. */
    @Test
    public void secondDistrictQueryIsServedFromTheCache() throws Exception {
        // Province and city are built by hand rather than queried, so the district lookup relies
        // only on the names and codes given here.
        Province province = new Province("江苏", "100", "32", "320000", 0);
        City city = new City(province, "苏州市", "9180", "512", "1000180", 0);
        final Object[] first = new Object[1];
        service().queryDistrictList(city, false, new LocationService.QueryDistrictCallback() {
            @Override
            public void onQueryResult(List<District> list) {
                first[0] = list;
            }
        });
        assertEquals("姑苏区", ((List<District>) await(first)).get(0).getName());
        // The request count after the first answer. The second query must leave it unchanged.
        int served = server.requests();

        final Object[] second = new Object[1];
        service().queryDistrictList(city, false, new LocationService.QueryDistrictCallback() {
            @Override
            public void onQueryResult(List<District> list) {
                second[0] = list;
            }
        });
        assertEquals("姑苏区", ((List<District>) await(second)).get(0).getName());
        // An unchanged count proves the second list came without a server request.
        assertEquals(served, server.requests());
    }

    /** A city is found by the name a locator reports; an unknown name gives no address. */
    @Test
    public void addressByCityName() throws Exception {
        final Object[] found = new Object[1];
        service().queryAddressByCityName("上海", new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                // A null address is stored as "none", because a null slot would keep await polling
                // until its timeout.
                found[0] = address == null ? "none" : address;
            }
        });
        SNAddress address = await(found);
        assertEquals("9264", address.getCityB2CCode());
        assertEquals("上海", address.getProvinceName());

        final Object[] missing = new Object[1];
        service().queryAddressByCityName("拉萨", new LocationService.QueryAddressCallback() {
            @Override
            public void onQueryResult(SNAddress address) {
                missing[0] = address == null ? "none" : address;
            }
        });
        // The unknown city name gives a null address, which shows up here as the "none" marker.
        assertEquals("none", await(missing));
    }
}
