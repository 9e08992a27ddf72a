// Stands in for AMap's forward geocode answer; the stand-in never geocodes forward.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
