package com.garvotro.lib.map.interfaces;

public interface OnMapLoadListener {

	enum TMapError {
		/** The building could not be fetched. */
		NETWORK_ERROR,
		/** The building's data could not be read, or it has no such floor. */
		DATA_ERROR
	}

	void onMapError(TMapError error);

	void onMapPrepare();

	void onMapReady();
}
