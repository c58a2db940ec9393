/*
 * Replacement for the app's server, for this machine: the list of feature handlers. Each feature
 * has its own XxxHandlers class whose register(server) adds its request types; add one line here
 * for a new feature.
 */
package com.obrelia.stub;

final class Features {

	private Features() {
	}

	static void registerAll(MediationServer server) {
		SignInHandlers.register(server);
		LocationHandlers.register(server);
		AlertHandlers.register(server);
		PushHandlers.register(server);
		ProfileHandlers.register(server);
		AppSettingsHandlers.register(server);
		PayStubHandlers.register(server);
		HomeHandlers.register(server);
		RegistrationHandlers.register(server);
		ForgotHandlers.register(server);
	}
}
