package cgi;

import app.cgi.RecommendRequest;

/**
 * The car recommendation request: a recommendation whose answer is the car recommend card
 * (CarRecParser).
 */
public class CarRecRequest extends RecommendRequest {
}
