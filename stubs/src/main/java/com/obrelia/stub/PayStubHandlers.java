/*
 * Replacement for the app's server, for this machine: pay stubs. Connects the signed-in user to
 * their employer's payroll records (the auth elements the sign-in reply asked for must match one
 * employee of that employer who holds the user's card account), lists that employee's pay stubs
 * of a date range, sums one up, renders it as an HTML document and disconnects again. The user's
 * ps* fields (passed on by the sign-in reply) hold the state: psDiscoveryType 3 = connected,
 * 1 = can connect, 0 = no pay stub program. Pay dates are kept as days before today.
 */
package com.obrelia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obrelia.moneynetwork.Constants;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.obrelia.stub.MediationServer.field;
import static com.obrelia.stub.MediationServer.money;

final class PayStubHandlers {

	/** Not connected, or no such pay stub of the connected employee. */
	static final String NOT_CONNECTED = "3601";

	/** The connect details don't match the employer's records. */
	static final String NO_MATCH = "3602";

	private static final String CONNECTED = "3";
	private static final String CAN_CONNECT = "1";

	/** User field naming the connected employee (no "ps" prefix: not part of the sign-in reply). */
	private static final String EMPLOYEE = "payStubEmployee";

	private static final DateTimeFormatter FEED = DateTimeFormatter.ofPattern(Constants.Common.FEED_DATE_PATTERN);
	private static final DateTimeFormatter DISPLAY = DateTimeFormatter.ofPattern(Constants.Common.DISPLAY_DATE_PATTERN);

	private PayStubHandlers() {
	}

	static void register(MediationServer server) {
		server.handle(Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHORIZE_CALL, request -> authorize(server, request));
		server.handle(Constants.FilterActivityRequest.KEY_PAYSTUB_LIST, request -> list(server, request));
		server.handle(Constants.PayStubSummaryRequest.KEY_PAYSTUB_SUMMARY_CALL, request -> summary(server, request));
		server.handle(Constants.PayStubSummaryRequest.KEY_PAYSTUB_DEPOSIT_CALL, request -> document(server, request));
		server.handle(Constants.PayStubDelinkRequest.KEY_PAYSTUB_DELINK_CALL, request -> delink(server, request));
		server.load("paystub-data.json");
	}

	/**
	 * Each auth element's value (request key "ps" + variableName) within its lengths, and one
	 * employee of the user's employer with those values and the user's account: connected.
	 */
	private static JsonObject authorize(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		JsonObject employer = employer(server, user);
		if (employer == null || !field(user, Constants.SignInReply.PS_EMPLOYERID).equals(field(request, Constants.PayStubConnectRequest.KEY_PAYSTUB_EMPLOYERID))
				|| !field(user, Constants.SignInReply.PS_AUTHTYPE).equals(field(request, Constants.PayStubConnectRequest.KEY_PAYSTUB_AUTHTYPE))) {
			return failure(Constants.ActivityReply.KEY_ERROR_CODE, NO_MATCH, "Pay stubs can't be connected for this employer.");
		}
		JsonArray elements = user.getAsJsonArray(Constants.SignInReply.PS_AUTH_ELEMENTS);
		for (JsonElement element : elements) {
			int length = field(request, "ps" + field(element.getAsJsonObject(), "variableName")).length();
			if (length < Integer.parseInt(field(element.getAsJsonObject(), "variableMinLen"))
					|| length > Integer.parseInt(field(element.getAsJsonObject(), "variableMaxLen"))) {
				return failure(Constants.ActivityReply.KEY_ERROR_CODE, NO_MATCH, "The details you entered are not valid.");
			}
		}
		for (Map.Entry<String, JsonElement> employee : employer.getAsJsonObject("employees").entrySet()) {
			JsonObject record = employee.getValue().getAsJsonObject();
			boolean match = field(record, "accountToken").equals(field(user, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN));
			for (JsonElement element : elements) {
				String name = field(element.getAsJsonObject(), "variableName");
				match &= field(record, name).equals(field(request, "ps" + name));
			}
			if (match) {
				user.addProperty(Constants.SignInReply.PS_DISCOVERYTYPE, CONNECTED);
				user.addProperty(EMPLOYEE, employee.getKey());
				JsonObject reply = MediationServer.ok();
				reply.addProperty(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, CONNECTED);
				return reply;
			}
		}
		return failure(Constants.ActivityReply.KEY_ERROR_CODE, NO_MATCH, "The details you entered do not match your employer's records.");
	}

	/**
	 * The connected employee's pay stubs paid from startDate to endDate, newest first.
	 */
	private static JsonObject list(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		JsonObject employee = connectedEmployee(server, user);
		if (employee == null) {
			return failure(Constants.ActivityReply.KEY_ERROR_CODE, NOT_CONNECTED, "Your pay stub is not connected.");
		}
		LocalDate start = LocalDate.parse(field(request, Constants.FilterActivityRequest.KEY_START_DATE), FEED);
		LocalDate end = LocalDate.parse(field(request, Constants.FilterActivityRequest.KEY_END_DATE), FEED);
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, JsonElement> entry : employee.getAsJsonObject("payStubs").entrySet()) {
			LocalDate payDate = payDate(entry.getValue().getAsJsonObject());
			if (!payDate.isBefore(start) && !payDate.isAfter(end)) {
				ids.add(entry.getKey());
			}
		}
		ids.sort(Comparator.comparing((String id) -> payDate(employee.getAsJsonObject("payStubs").getAsJsonObject(id))).reversed());
		int periodDays = employer(server, user).get("payPeriodDays").getAsInt();
		JsonArray stubs = new JsonArray();
		for (String id : ids) {
			JsonObject stub = employee.getAsJsonObject("payStubs").getAsJsonObject(id);
			LocalDate payDate = payDate(stub);
			JsonObject item = new JsonObject();
			item.addProperty("trnCat", category(payDate));
			item.addProperty("psAccountId", field(user, Constants.PrincipalRequest.KEY_ACCOUNT_TOKEN));
			item.addProperty("psEmployerName", field(user, Constants.SignInReply.PS_EMPLOYER_NAME));
			item.addProperty("psGrossAmount", money(total(stub, "earnings")));
			item.addProperty("psIsLinked", Constants.Common.AOK);
			item.addProperty(Constants.PayStubSummaryRequest.PAYSTUB_KEY_PARTITION_DATE, payDate.format(FEED));
			item.addProperty("psPayPeriod", payDate.minusDays(periodDays).format(DISPLAY) + " - " + payDate.minusDays(1).format(DISPLAY));
			item.addProperty(Constants.PayStubSummaryRequest.PAYSTUB_KEY_PAYSTUB_ID, id);
			item.addProperty("psPayDate", payDate.format(DISPLAY));
			stubs.add(item);
		}
		JsonObject reply = MediationServer.ok();
		reply.add(Constants.FilterActivityRequest.KEY_PAYSTUB_LIST, stubs);
		return reply;
	}

	/**
	 * Totals of one pay stub: earnings (gross), taxes, personal deductions and the net pay left.
	 */
	private static JsonObject summary(MediationServer server, JsonObject request) {
		JsonObject stub = payStub(server, server.signedInUser(request), request);
		if (stub == null) {
			return failure("errCd", NOT_CONNECTED, "This pay stub is not available.");
		}
		JsonObject reply = MediationServer.ok();
		reply.addProperty("totalEarningsAmount", money(total(stub, "earnings")));
		reply.addProperty("totalTaxesAmount", money(total(stub, "taxes")));
		reply.addProperty("totalPersonalDeductionsAmount", money(total(stub, "deductions")));
		reply.addProperty("netPayAmount", money(net(stub)));
		// The screen turns each literal backslash-n into a line break.
		reply.addProperty("depositDetailText", category(payDate(stub)) + " to your card account on "
				+ payDate(stub).format(DISPLAY) + ".\\nNet pay: " + money(net(stub)));
		return reply;
	}

	/**
	 * The pay stub as an HTML document (every line and total), Base64 encoded.
	 */
	private static JsonObject document(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		JsonObject stub = payStub(server, user, request);
		if (stub == null) {
			return failure("errCd", NOT_CONNECTED, "This pay stub is not available.");
		}
		StringBuilder html = new StringBuilder("<html><body><h1>")
				.append(escape(field(user, Constants.SignInReply.PS_EMPLOYER_NAME))).append("</h1><p>Employee ")
				.append(escape(field(user, EMPLOYEE))).append(", paid ").append(payDate(stub).format(DISPLAY)).append("</p><table>");
		for (String part : new String[] { "earnings", "taxes", "deductions" }) {
			html.append("<tr><th>").append(part).append("</th><th>").append(money(total(stub, part))).append("</th></tr>");
			for (Map.Entry<String, JsonElement> line : stub.getAsJsonObject(part).entrySet()) {
				html.append("<tr><td>").append(escape(line.getKey())).append("</td><td>")
						.append(money(new BigDecimal(line.getValue().getAsString()))).append("</td></tr>");
			}
		}
		html.append("<tr><th>Net pay</th><th>").append(money(net(stub))).append("</th></tr></table></body></html>");
		JsonObject reply = MediationServer.ok();
		reply.addProperty("htmlContent", Base64.getEncoder().encodeToString(html.toString().getBytes(StandardCharsets.UTF_8)));
		return reply;
	}

	/**
	 * Disconnects the user from that employer; the reply carries what connecting again needs.
	 */
	private static JsonObject delink(MediationServer server, JsonObject request) {
		JsonObject user = server.signedInUser(request);
		if (connectedEmployee(server, user) == null || !field(user, Constants.SignInReply.PS_EMPLOYERID)
				.equals(field(request, Constants.PayStubConnectRequest.KEY_PAYSTUB_EMPLOYERID))) {
			return failure(Constants.ActivityReply.KEY_ERROR_CODE, NOT_CONNECTED, "Your pay stub is not connected.");
		}
		user.addProperty(Constants.SignInReply.PS_DISCOVERYTYPE, CAN_CONNECT);
		user.remove(EMPLOYEE);
		JsonObject reply = MediationServer.ok();
		reply.addProperty("success", Constants.Common.AOK);
		reply.addProperty(Constants.Preferences.PAYSTUB_DISCOVERYTYPE, CAN_CONNECT);
		reply.add(Constants.SignInReply.PS_AUTHTYPE, user.get(Constants.SignInReply.PS_AUTHTYPE));
		reply.add(Constants.SignInReply.PS_AUTH_ELEMENTS, user.get(Constants.SignInReply.PS_AUTH_ELEMENTS));
		return reply;
	}

	/** A refusal in the keys the pay stub screens read: the code and a message they show. */
	private static JsonObject failure(String codeKey, String code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty(Constants.SignOutReply.KEY_RESULT, Constants.Common.NOK);
		reply.addProperty(codeKey, code);
		reply.addProperty("errMsg", message);
		return reply;
	}

	/** The user's employer in the pay stub data, or null. */
	private static JsonObject employer(MediationServer server, JsonObject user) {
		JsonElement employer = server.data().getAsJsonObject("payStubEmployers").get(field(user, Constants.SignInReply.PS_EMPLOYERID));
		return employer == null ? null : employer.getAsJsonObject();
	}

	/** The employee record the user is connected to, or null. */
	private static JsonObject connectedEmployee(MediationServer server, JsonObject user) {
		JsonObject employer = employer(server, user);
		if (employer == null || !CONNECTED.equals(field(user, Constants.SignInReply.PS_DISCOVERYTYPE))) {
			return null;
		}
		JsonElement employee = employer.getAsJsonObject("employees").get(field(user, EMPLOYEE));
		return employee == null ? null : employee.getAsJsonObject();
	}

	/** The connected employee's pay stub of the request's id and partition date (its pay date), or null. */
	private static JsonObject payStub(MediationServer server, JsonObject user, JsonObject request) {
		JsonObject employee = connectedEmployee(server, user);
		JsonElement stub = employee == null ? null
				: employee.getAsJsonObject("payStubs").get(field(request, Constants.PayStubSummaryRequest.PAYSTUB_KEY_PAYSTUB_ID));
		if (stub == null || !payDate(stub.getAsJsonObject()).format(FEED)
				.equals(field(request, Constants.PayStubSummaryRequest.PAYSTUB_KEY_PARTITION_DATE))) {
			return null;
		}
		return stub.getAsJsonObject();
	}

	private static LocalDate payDate(JsonObject stub) {
		return LocalDate.now().minusDays(stub.get("daysAgo").getAsLong());
	}

	/** Paid today: the deposit is still pending. */
	private static String category(LocalDate payDate) {
		return payDate.isBefore(LocalDate.now()) ? "Direct Deposit" : "Pending Deposit";
	}

	private static BigDecimal total(JsonObject stub, String part) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<String, JsonElement> line : stub.getAsJsonObject(part).entrySet()) {
			total = total.add(new BigDecimal(line.getValue().getAsString()));
		}
		return total;
	}

	private static BigDecimal net(JsonObject stub) {
		return total(stub, "earnings").subtract(total(stub, "taxes")).subtract(total(stub, "deductions"));
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
