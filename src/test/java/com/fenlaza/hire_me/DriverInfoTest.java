package com.fenlaza.hire_me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenlaza.hire_me.utils.DriverInfo;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class DriverInfoTest extends AppTestBase {
    @Test
    public void repliesGiveTheUserOrNoneAndTheCities() {
        // A refused login has no user_id, so parse returns null.
        assertNull(DriverInfo.parse(StandIn.post(Trips.API + "userapi/login", Map.of("u_email", "ana@example.com", "u_password", "wrong1"))));
        // Text that is not JSON also gives null instead of throwing.
        assertNull(DriverInfo.parse("<html>"));
        DriverInfo ana = DriverInfo.parse(StandIn.post(Trips.API + "userapi/login", Map.of("u_email", "ana@example.com", "u_password", "secret1")));
        assertEquals("ak_standin_ana_7f3c", ana.getApiKey());
        assertEquals("fire_ana", ana.getFire_id());

        List<City> cities = City.parseCities(StandIn.get(Trips.API + "cityapi/getcities"));
        // Cities keep the reply's order, so index 1 is the city with id "2" and index 2 has the
        // pound currency.
        assertEquals("2", cities.get(1).getCity_id());
        assertEquals("£", cities.get(2).getCity_cur());
        // A FAIL reply has no city array, so the result is empty rather than null.
        assertTrue(City.parseCities("{\"status\":\"FAIL\",\"message\":\"x\"}").isEmpty());
    }
}
