// Stand-in for the account-opening services (see StandIn) that com.cynolin.uao calls at its server
// (DIYConfig, PROD: https://prod.broker-one.example/) through com.mobiliteam.networkrepo and
// AppNetworkManager: the sign-in service (id/: OTPs, OAuth tokens), the REST api/ of customers,
// applications and files, and the OData service (odata/, gateway/) with $filter, $expand, $select,
// $top, $skip and $batch. It keeps its state in memory: users by mobile number, the OTPs it issues (printed
// on its console as the text message or, for an e-mail, the mail the user would get), tokens, applications with their stage
// mappings, parties, addresses, banks, nominees, documents, uploaded files, payments and status.
// The masters the app syncs (document types, stages, settings such as "Max") come from uao.json.
// Every answer is computed from the request and that state.
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Onboarding {

    /** The host names DIYConfig gives the services. */
    static boolean serves(String host) {
        return host != null && host.split(":")[0].matches("(prod|uat|dev)\\.broker-(one|two)\\.example");
    }

    /** A navigation property's entity set where it isn't named after it. */
    private static final Map<String, String> NAV = Map.of("Customer", "User", "Stage", "ApplicationStage",
            "Relations", "PartyRelation", "Addresses", "PartyAddress", "ContactDetails", "PartyContactDetail",
            "Customers", "User", "Status", "ApplicationStageStatus", "ExtendedProperties", "ApplicationExtendedProperty",
            "Parent", "Geography");
    /** The base type whose name the children's key carries. */
    private static final Map<String, String> BASE = Map.of("AccountApplication", "Application", "PartyPerson", "Party");

    static final class Reply {
        final int status;
        final String body;
        final String type;

        Reply(int status, String body) {
            this(status, body, "application/json; charset=UTF-8");
        }

        Reply(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }

    private final Map<String, List<JSONObject>> sets = new LinkedHashMap<>();
    private final Map<String, String> otps = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new LinkedHashMap<>();
    private final Map<Integer, byte[]> files = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;

    Onboarding(File data) throws Exception {
        JSONObject masters = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        for (Iterator<String> it = masters.keys(); it.hasNext(); ) {
            String set = it.next();
            JSONArray rows = masters.getJSONArray(set);
            for (int i = 0; i < rows.length(); i++)
                rows(set).add(rows.getJSONObject(i));
        }
    }

    void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = handle(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } catch (Exception e) {
            reply = new Reply(500, "{\"ExceptionMessage\":" + JSONObject.quote(String.valueOf(e)) + "}");
        }
        // A document's file is kept as ISO-8859-1 text of its bytes: it goes out as those bytes.
        byte[] out = reply.body.getBytes("application/octet-stream".equals(reply.type) ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    synchronized Reply handle(String method, URI uri, String auth, String contentType, byte[] body) throws Exception {
        String path = uri.getRawPath();
        Map<String, String> query = query(uri.getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8);
        if (path.startsWith("/odata/$batch"))
            return batch(contentType, text);
        if (path.startsWith("/odata/"))
            return odata(method, path.substring(7), query, text);
        if (path.startsWith("/gateway/") && !path.contains("/api/"))
            return odata(method, path.substring(9), query, text);
        if (path.equals("/id/connect/token"))
            return token(query(text));
        if (path.startsWith("/id/api/User/GenerateOTP"))
            return "Email".equals(query.get("channel")) ? mailOtp(query.get("username")) : generateOtp(query.get("username"));
        if (path.startsWith("/id/api/User/VerifyOTP"))
            return verifyOtp(query.get("username"), query.get("code"));
        if (path.startsWith("/api/Customer/Register"))
            return register(new JSONObject(text));
        Integer userId = auth == null ? null : tokens.get(auth.replace("Bearer ", ""));
        if (userId == null)
            return new Reply(401, "{\"Error\":\"Unauthorized\"}");
        JSONObject user = find("User", userId);
        String api = path.replaceFirst("^/api/", "");
        if (api.startsWith("AccountApplication/GetUserProfile"))
            return new Reply(200, profile(user).toString());
        if (api.equals("AccountApplication/Create"))
            return new Reply(200, createApplication(user, new JSONObject(text)).toString());
        if (api.startsWith("AccountApplication/GetApplicationByCustomerID"))
            return new Reply(200, applications("CustomerID", Integer.parseInt(query.get("customerId"))).toString());
        if (api.startsWith("AccountApplication/GetApplicationByID"))
            return new Reply(200, applications("ID", Integer.parseInt(query.get("id"))).toString());
        if (api.startsWith("AccountApplication/UpdateStage/"))
            return updateStage(Integer.parseInt(last(api)), new JSONObject(text));
        if (api.startsWith("AccountApplication/GetApplicationStatus/"))
            return new Reply(200, status(Integer.parseInt(last(api))).toString());
        if (api.equals("AccountApplication/SubmitPanBankDetails"))
            return submitPanBank(new JSONObject(text));
        if (api.startsWith("AccountApplication/GetPanByApplication") && query.containsKey("type"))
            return odata("GET", "ApplicationIdentification", Map.of("$filter", "ApplicationID eq " + query.get("applicationId")
                    + " and Identification/IdentificationTypeID eq " + tag("Identification Type", query.get("type")), "$expand", "Identification"), "");
        if (api.startsWith("AccountApplication/GetPanByApplication"))
            return new Reply(200, (query.containsKey("type") ? identifications(Integer.parseInt(query.get("applicationId")), query.get("type"))
                    : panBank(Integer.parseInt(query.get("applicationId")))).toString());
        if (api.equals("AccountApplication/AddEmploymentDetails"))
            return employment(new JSONObject(text));
        if (api.startsWith("AccountApplication/GetEmployeeDetailsByApplication"))
            return new Reply(200, new JSONObject().put("value", employmentOf(Integer.parseInt(query.get("applicationId"))).toString()).toString());
        if (api.startsWith("AccountApplication/GetExtentedPropertyByApplication"))
            return odata("GET", "ApplicationExtendedProperty", Map.of("$filter", "ApplicationID eq " + query.get("applicationId")
                    + " and ExtendedPropertySchema/Name eq '" + query.get("type").replace("'", "''") + "'"), "");
        if (api.startsWith("AccountApplication/GetBankByApplication"))
            return odata("GET", "ApplicationBankAccount", Map.of("$filter", "ApplicationID eq " + query.get("applicationId"),
                    "$expand", "BankAccount($expand=BankBranch($expand=Bank))"), "");
        if (api.startsWith("AccountApplication/CheckIMPS"))
            return checkImps(Integer.parseInt(query.get("id")));
        if (api.equals("Application/AddDocuments"))
            return addDocuments(new JSONArray(text));
        if (api.equals("Application/GetDocuments"))
            return new Reply(200, documents(new JSONObject(text)).toString());
        if (api.equals("AccountApplication/Products"))
            return new Reply(200, new JSONObject().put("ProductBrokerages", expandAll("Product", "ProductBrokerages")).toString());
        if (api.startsWith("Application/AddProducts/"))
            return addProducts(Integer.parseInt(last(api)), new JSONArray(text));
        if (api.startsWith("RazorPay/OrderInfo"))
            return new Reply(200, order(Integer.parseInt(query.get("id")), Integer.parseInt(query.get("productId"))).toString());
        if (api.equals("ApplicationPayment/Confirmed"))
            return confirmPayment(new JSONObject(text));
        if (api.equals("Customer/UpdatePersonalDetails"))
            return personalDetails(user, new JSONObject(text));
        if (api.equals("Application/AddAddress"))
            return addAddress(new JSONObject(text));
        if (api.startsWith("Application/GetApplicationsAddress"))
            return new Reply(200, addresses(Integer.parseInt(query.get("applicationId"))).toString());
        if (api.startsWith("AccountApplication/Validate"))
            return new Reply(200, validate(Integer.parseInt(query.get("id"))).toString());
        if (api.startsWith("AccountApplication/GenerateCKYC/"))
            return new Reply(200, kycForm(Integer.parseInt(last(api))).toString());
        if (api.startsWith("AccountApplication/Submit"))
            return submit(api.equals("AccountApplication/Submit/") ? new JSONObject(text).getInt("ApplicationID")
                    : Integer.parseInt(last(api)), text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
        if (api.startsWith("Nominee/GetNominee"))
            return new Reply(200, nominees(Integer.parseInt(query.get("id"))).toString());
        if (api.startsWith("Nominee/AddOrUpdateNominee"))
            return addNominee(Integer.parseInt(query.get("id")), new JSONObject(text));
        if (api.equals("Application/AddIdentification"))
            return addIdentification(new JSONObject(text));
        if (api.equals("Application/AddBankAccounts"))
            return addBankAccount(user, new JSONObject(text));
        if (api.startsWith("File/Upload"))
            return upload(contentType, body, query.get("type"));
        if (api.startsWith("File/DownloadDocument") && files.containsKey(Integer.parseInt(query.get("id"))))
            return new Reply(200, new String(files.get(Integer.parseInt(query.get("id"))), StandardCharsets.ISO_8859_1), "application/octet-stream");
        if (api.equals("Application/AddApplicantAddresses"))
            return addApplicantAddresses(new JSONObject(text));
        if (api.equals("Application/AddRelations"))
            return addRelations(user, new JSONObject(text));
        if (api.equals("Customer/UpdateUser"))
            return updateUser(user, new JSONObject(text));
        if (api.equals("Customer/GetRelations"))
            return new Reply(200, relations().toString());
        if (api.startsWith("AccountApplication/GetEsignStatus"))
            return esignStatus(Integer.parseInt(query.get("applicationId")));
        if (api.startsWith("AccountApplication/GetEmailVerifiedByParty"))
            return new Reply(200, contacts(Integer.parseInt(query.get("partyId")), query.get("type")).toString());
        if (api.startsWith("AccountApplication/GetExtentedPropertyByApplication"))
            return new Reply(200, new JSONArray(extendedProperties(Integer.parseInt(query.get("applicationId")), query.get("type"))).toString());
        if (api.equals("Application/AddApplicationExtendedProperties"))
            return addExtendedProperties(new JSONArray(text));
        if (api.startsWith("AccountApplication/AddOrUpdateExtAsync"))
            return addExtendedProperties(new JSONArray().put(new JSONObject().put("ApplicationID", Integer.parseInt(query.get("id")))
                    .put("ExtendedPropertySchemaID", schemaId(query.get("schemaType"))).put("Value", query.get("value"))));
        if (api.startsWith("AccountApplication/GetEsignXml"))
            return esignRequest(Integer.parseInt(query.get("applicationId")), Integer.parseInt(query.get("documentId")), query.get("authMode"));
        if (api.startsWith("File/DownloadDocument") && query.containsKey("docId"))
            return download(Integer.parseInt(query.get("docId")));
        if (api.startsWith("AccountApplication/DeleteDocument"))
            return deleteDocument(Integer.parseInt(query.get("applicationId")), query.get("documentType"));
        if (api.startsWith("AccountApplication/DeleteAddress/"))
            return deleteAddress(Integer.parseInt(last(api)));
        return new Reply(404, "{\"Error\":\"No service at " + path + "\"}");
    }

    // ---- sign-in: OTPs and tokens ----

    private JSONObject userByMobile(String mobile) throws Exception {
        for (JSONObject user : rows("User"))
            if (user.optString("Username").equals(mobile))
                return user;
        return null;
    }

    private String issueOtp(String mobile) throws Exception {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code + " is your OTP to open your account.");
        return code;
    }

    private Reply generateOtp(String mobile) throws Exception {
        if (mobile == null || userByMobile(mobile) == null)
            return new Reply(400, "{\"error\":\"user_not_found\"}");
        issueOtp(mobile);
        return new Reply(200, "{\"Result\":\"OTP sent\"}");
    }

    /** An e-mail's OTP, printed on the console as the mail the user would get. */
    private Reply mailOtp(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            return new Reply(400, "{\"error\":\"invalid_email\"}");
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(email, code);
        System.out.println("Mail to " + email + ": " + code + " is your OTP to verify your e-mail.");
        return new Reply(200, "{\"Result\":\"OTP sent\"}");
    }

    /** Checks the OTP sent to a number or an e-mail; an e-mail's right OTP marks that address verified. */
    private Reply verifyOtp(String username, String code) throws Exception {
        if (username == null || code == null || !code.equals(otps.get(username)))
            return new Reply(400, "{\"error\":\"invalid_request\"}");
        if (username.contains("@")) {
            otps.remove(username);
            for (JSONObject detail : rows("ContactDetail"))
                if (detail.optString("Value").equalsIgnoreCase(username))
                    detail.put("IsVerified", true);
        }
        return new Reply(200, "{\"Result\":true}");
    }

    private Reply register(JSONObject request) throws Exception {
        String mobile = request.optString("Mobile");
        if (!mobile.matches("[6-9][0-9]{9}"))
            return new Reply(400, "{\"Result\":\"Invalid mobile number\",\"StatusCode\":5000}");
        JSONObject user = userByMobile(mobile);
        if (user == null) {
            // "NA" is the sign-up's placeholder for a name not asked yet: kept, the app then asks for the details (UpdateUser).
            JSONObject person = insert("PartyPerson", new JSONObject().put("Name", request.optString("Name")).put("Type", "Person"));
            String email = request.optString("Email");
            if (!email.startsWith("NA@"))
                contact(person.getInt("ID"), "Email", email);
            contact(person.getInt("ID"), "Mobile", mobile);
            user = insert("User", new JSONObject().put("Username", mobile).put("PartyPersonID", person.getInt("ID"))
                    .put("AllowMobileLogin", true).put("IsDeleted", false).put("RefCode", request.optString("ReferralCode")));
        }
        issueOtp(mobile);
        return new Reply(200, new JSONObject().put("Result", profile(user).toString()).toString());
    }

    private void contact(int partyId, String type, String value) throws Exception {
        JSONObject detail = insert("ContactDetail", new JSONObject().put("Value", value).put("IsPrimary", true)
                .put("IsVerified", type.equals("Mobile")).put("ContactDetailTypeID", tag("Contact Detail Type", type)));
        insert("PartyContactDetail", new JSONObject().put("PartyID", partyId).put("ContactDetailID", detail.getInt("ID")));
    }

    private Reply token(Map<String, String> form) throws Exception {
        Integer userId = null;
        if ("otp".equals(form.get("grant_type"))) {
            String mobile = form.get("username");
            String code = otps.get(mobile);
            if (code == null || !code.equals(form.get("code")))
                return new Reply(400, "{\"error\":\"invalid_request\",\"error_description\":\"Invalid OTP\"}");
            otps.remove(mobile);
            userId = userByMobile(mobile).getInt("ID");
        } else if ("refresh_token".equals(form.get("grant_type"))) {
            userId = tokens.get(form.get("refresh_token"));
        }
        // A grant_type other than otp or refresh_token gets invalid_grant here; an OAuth 2 token
        // endpoint answers such a request with unsupported_grant_type.
        if (userId == null)
            return new Reply(400, "{\"error\":\"invalid_grant\"}");
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(access, userId);
        tokens.put(refresh, userId);
        // The reply's expires_in says 3600 seconds, but nothing here times out or removes a token,
        // so an access token stays accepted for as long as this server runs.
        return new Reply(200, new JSONObject().put("access_token", access).put("refresh_token", refresh)
                .put("token_type", "Bearer").put("expires_in", 3600).toString());
    }

    private JSONObject profile(JSONObject user) throws Exception {
        return expand(new JSONObject(user.toString()), "User", "PartyPerson($expand=ContactDetails($expand=ContactDetail))");
    }

    // ---- applications ----

    private JSONObject createApplication(JSONObject user, JSONObject request) throws Exception {
        JSONObject app = insert("AccountApplication", new JSONObject().put("CustomerID", user.getInt("ID"))
                .put("ApplicantTypeID", request.optInt("ApplicantTypeID")).put("IsDeleted", false).put("IsSubmitted", false)
                .put("Latitude", request.optString("Latitude")).put("Longitude", request.optString("Longitude"))
                .put("StatusID", statusId("New")).put("AgencyUserID", request.has("AgencyUserID") ? request.get("AgencyUserID") : JSONObject.NULL));
        app.put("ReferenceNo", String.format("DIY%06d", app.getInt("ID")));
        // Its steps are the stages of its type; the others (review-application) are where it moves once submitted.
        int pending = stageStatusId("Pending"), type = 0;
        for (JSONObject t : rows("ApplicationType"))
            if (t.optString("Name").equals("AccountApplication"))
                type = t.getInt("ID");
        for (JSONObject stage : rows("ApplicationStage"))
            if (!stage.optBoolean("IsDeleted") && stage.optInt("ApplicationTypeID") == type)
                insert("ApplicationStageMapping", new JSONObject().put("ApplicationID", app.getInt("ID"))
                        .put("StageID", stage.getInt("ID")).put("StatusID", pending));
        return new JSONObject(app.toString());
    }

    private static final String APPLICATION_EXPAND = "Customer($expand=PartyPerson($expand=Relations)),ApplicationProducts,"
            + "ApplicationStageMappings,ApplicationObservations($expand=ApplicationObservationDetails),ApplicationBanks,ApplicationPayments";

    private JSONArray applications(String key, int value) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject app : rows("AccountApplication"))
            if (app.optInt(key) == value && !app.optBoolean("IsDeleted"))
                out.put(expand(new JSONObject(app.toString()), "AccountApplication", APPLICATION_EXPAND));
        return out;
    }

    /** Moves the application to the stage asked (by id or key), which the step then has completed, or, with "null", to its first stage not completed. */
    private Reply updateStage(int id, JSONObject request) throws Exception {
        JSONObject app = find("AccountApplication", id);
        if (app == null)
            return new Reply(404, "{\"ExceptionMessage\":\"No application " + id + "\"}");
        JSONObject stage = null;
        for (JSONObject s : rows("ApplicationStage"))
            if (String.valueOf(s.getInt("ID")).equals(request.optString("StageID")) || s.optString("Key").equals(request.optString("StageKey")))
                stage = s;
        if (stage != null)
            complete(id, stage.getString("Key"));
        if (stage == null) {
            int completed = stageStatusId("Completed");
            for (JSONObject m : children("ApplicationStageMapping", "ApplicationID", id))
                if (stage == null && m.optInt("StatusID") != completed)
                    stage = find("ApplicationStage", m.getInt("StageID"));
        }
        if (stage != null)
            app.put("StageID", stage.getInt("ID"));
        return new Reply(200, new JSONObject(app.toString()).toString());
    }

    /**
     * The application's summary: each stage as a timeline entry (done or not), its documents, bank, products and
     * payment counted in the timeline's last entry, and whether it was submitted.
     */
    private JSONObject status(int id) throws Exception {
        JSONObject app = find("AccountApplication", id);
        int completed = stageStatusId("Completed");
        JSONArray timeline = new JSONArray();
        for (JSONObject m : children("ApplicationStageMapping", "ApplicationID", id))
            timeline.put(new JSONObject().put("Title", find("ApplicationStage", m.getInt("StageID")).optString("Name"))
                    .put("IsCompleted", m.optInt("StatusID") == completed));
        double paid = 0;
        for (JSONObject p : children("ApplicationPayment", "ApplicationID", id))
            paid += p.optDouble("Amount", 0);
        timeline.put(new JSONObject().put("Title", children("ApplicationDocument", "ApplicationID", id).size() + " documents, "
                + children("ApplicationBankAccount", "ApplicationID", id).size() + " bank account, "
                + children("ApplicationProduct", "ApplicationID", id).size() + " products, " + paid + " paid")
                .put("IsCompleted", app.optBoolean("IsSubmitted")));
        return new JSONObject().put("Application", new JSONObject(app.toString())).put("ApplicationTimelinesMobile", timeline)
                .put("IsAadhaarPanLinked", true).put("IsObjected", false).put("ShowKycPdf", false);
    }

    /** Marks the application's stage (by key) completed. */
    private void complete(int appId, String key) throws Exception {
        for (JSONObject m : children("ApplicationStageMapping", "ApplicationID", appId))
            if (key.equals(find("ApplicationStage", m.getInt("StageID")).optString("Key")))
                m.put("StatusID", stageStatusId("Completed"));
    }

    private static String plain(String base64) {
        try {
            return new String(java.util.Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            return base64;
        }
    }

    private int tag(String schema, String name) throws Exception {
        int schemaId = 0;
        for (JSONObject s : rows("TagSchema"))
            if (s.optString("Name").equals(schema))
                schemaId = s.getInt("ID");
        for (JSONObject t : rows("TagData"))
            if (t.optInt("TagSchemaID") == schemaId && t.optString("Name").equals(name))
                return t.getInt("ID");
        return 0;
    }

    /** PAN, name, birth date and bank account of the applicant: checked, then kept on the application. */
    private Reply submitPanBank(JSONObject request) throws Exception {
        int appId = request.getInt("ApplicationID");
        String pan = plain(request.optString("PAN")), account = plain(request.optString("AccountNumber")), ifsc = plain(request.optString("IFSCCode"));
        JSONArray errors = new JSONArray();
        if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]"))
            errors.put(new JSONObject().put("field", "PAN").put("message", "Enter a valid PAN"));
        if (!account.matches("[0-9]{9,18}"))
            errors.put(new JSONObject().put("field", "AccountNumber").put("message", "Enter a valid account number"));
        JSONObject branch = null;
        for (JSONObject b : rows("BankBranch"))
            if (b.optString("IFSCCode").equalsIgnoreCase(ifsc))
                branch = b;
        if (branch == null)
            errors.put(new JSONObject().put("field", "IFSCCode").put("message", "No bank branch has this IFSC"));
        if (request.optString("FName").isEmpty())
            errors.put(new JSONObject().put("field", "FName").put("message", "Enter the first name"));
        if (errors.length() > 0)
            return new Reply(400, errors.toString());
        int partyId = request.getInt("PartyPersonID");
        JSONObject person = find("PartyPerson", partyId);
        String name = (request.optString("FName") + " " + request.optString("MName") + " " + request.optString("LName")).replaceAll(" +", " ").trim();
        person.put("Name", name).put("DateOfBirth", request.optString("DateOfBirth"));
        for (JSONObject old : children("ApplicationIdentification", "ApplicationID", appId))
            rows("ApplicationIdentification").remove(old);
        JSONObject id = insert("Identification", new JSONObject().put("IdentificationTypeID", tag("Identification Type", "PAN")).put("Number", pan));
        insert("PartyIdentification", new JSONObject().put("PartyID", partyId).put("IdentificationID", id.getInt("ID")));
        insert("ApplicationIdentification", new JSONObject().put("ApplicationID", appId).put("PartyID", partyId).put("IdentificationID", id.getInt("ID")));
        for (JSONObject old : children("ApplicationBankAccount", "ApplicationID", appId))
            rows("ApplicationBankAccount").remove(old);
        JSONObject bank = insert("BankAccount", new JSONObject().put("AccountNumber", account).put("BankBranchID", branch.getInt("ID"))
                .put("PartyID", partyId).put("AccountHolderName", name).put("AliasName", request.optString("AliasName")));
        insert("ApplicationBankAccount", new JSONObject().put("ApplicationID", appId).put("BankAccountID", bank.getInt("ID")));
        find("AccountApplication", appId).put("AccountAuthPeriod", request.optString("AccountAuthPeriod"));
        complete(appId, "pan-bank");
        return new Reply(200, new JSONObject().put("Result", "Saved").put("IsAadhaarPanLinked", true).toString());
    }

    /** The application's identifications of a type (by its name), each with its Identification. */
    private JSONArray identifications(int appId, String type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject ai : children("ApplicationIdentification", "ApplicationID", appId))
            if (find("Identification", ai.getInt("IdentificationID")).optInt("IdentificationTypeID") == tag("Identification Type", type))
                out.put(expand(new JSONObject(ai.toString()), "ApplicationIdentification", "Identification"));
        return out;
    }

    /** What submitPanBank kept, in the form the PAN and bank step reads (PAN and account as the app sends them). */
    private JSONObject panBank(int appId) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject app = find("AccountApplication", appId);
        for (JSONObject ai : children("ApplicationIdentification", "ApplicationID", appId)) {
            JSONObject id = find("Identification", ai.getInt("IdentificationID"));
            JSONObject person = find("PartyPerson", ai.getInt("PartyID"));
            String[] names = person.optString("Name").split(" ");
            out.put("PanDetails", new JSONObject().put("PAN", java.util.Base64.getEncoder().encodeToString(id.getString("Number").getBytes(StandardCharsets.UTF_8)))
                    .put("DateOfBirth", person.optString("DateOfBirth")).put("IdentificationID", id.getInt("ID")).put("Blocked", false));
            out.put("FName", names[0]).put("LName", names.length > 1 ? names[names.length - 1] : "")
                    .put("MName", names.length > 2 ? names[1] : "");
        }
        for (JSONObject ab : children("ApplicationBankAccount", "ApplicationID", appId)) {
            JSONObject bank = find("BankAccount", ab.getInt("BankAccountID"));
            JSONObject branch = find("BankBranch", bank.getInt("BankBranchID"));
            out.put("BankDetails", new JSONObject().put("AccountNumber", java.util.Base64.getEncoder().encodeToString(bank.getString("AccountNumber").getBytes(StandardCharsets.UTF_8)))
                    .put("BankAccountID", bank.getInt("ID")).put("BranchID", branch.getInt("ID"))
                    .put("IFSCCode", java.util.Base64.getEncoder().encodeToString(branch.getString("IFSCCode").getBytes(StandardCharsets.UTF_8))).put("IsIFSCExist", true));
            out.put("AliasName", bank.optString("AliasName"));
        }
        return out.put("AccountAuthPeriod", app.optString("AccountAuthPeriod"));
    }

    /**
     * The IMPS check of the application's bank account (a rupee credited to it, the bank answering with its holder's
     * name): "true" where it holds an account at a branch of the masters in the applicant's name, "false" otherwise.
     */
    private Reply checkImps(int appId) throws Exception {
        if (find("AccountApplication", appId) == null)
            return new Reply(404, "{\"Result\":\"No application " + appId + "\"}");
        boolean verified = false;
        for (JSONObject ab : children("ApplicationBankAccount", "ApplicationID", appId)) {
            JSONObject bank = find("BankAccount", ab.getInt("BankAccountID"));
            JSONObject holder = find("PartyPerson", bank.optInt("PartyID"));
            verified |= find("BankBranch", bank.optInt("BankBranchID")) != null && holder != null
                    && bank.optString("AccountHolderName").equalsIgnoreCase(holder.optString("Name"));
        }
        return new Reply(200, String.valueOf(verified));
    }

    /** Documents of the application (and party) whose files were uploaded before; each is kept with its own ID. */
    private Reply addDocuments(JSONArray list) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject doc = list.getJSONObject(i);
            doc.remove("ID");
            // Kept as sent, with the time it came and its attributes (none: an empty list), as the upload step reads them.
            doc.put("CreatedOn", java.time.Instant.ofEpochSecond(StandIn.now()).toString()).put("DocumentAttributes", doc.optJSONArray("DocumentAttributes") == null
                    ? new JSONArray() : doc.getJSONArray("DocumentAttributes"));
            JSONObject kept = insert("Document", doc);
            insert("ApplicationDocument", new JSONObject().put("ApplicationID", doc.optInt("ApplicationID"))
                    .put("PartyID", doc.optInt("PartyID")).put("DocumentID", kept.getInt("ID"))
                    .put("DocumentSectionID", doc.opt("DocumentSectionID")));
            out.put(new JSONObject(kept.toString()));
        }
        return new Reply(200, out.toString());
    }

    /** The application's documents of the types asked, each as its ApplicationDocument with the Document. */
    private JSONObject documents(JSONObject request) throws Exception {
        JSONArray types = request.optJSONArray("DocumentTypeIDs");
        JSONArray out = new JSONArray();
        for (JSONObject link : children("ApplicationDocument", "ApplicationID", request.optInt("ApplicationID"))) {
            JSONObject doc = find("Document", link.getInt("DocumentID"));
            boolean asked = types == null || types.length() == 0;
            for (int i = 0; types != null && i < types.length(); i++)
                asked |= types.getInt(i) == doc.optInt("DocumentTypeID");
            if (asked)
                out.put(new JSONObject(link.toString()).put("Document", new JSONObject(doc.toString())));
        }
        return new JSONObject().put("value", out);
    }

    private JSONArray expandAll(String set, String spec) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows(set))
            out.put(expand(new JSONObject(row.toString()), set, spec));
        return out;
    }

    /** The other-information step: occupation, income and experience kept on the application, the person's own details on the person. */
    private Reply employment(JSONObject request) throws Exception {
        int appId = request.optInt("ApplicationID"), partyId = request.optInt("PartyID");
        JSONObject person = find("PartyPerson", partyId);
        if (find("AccountApplication", appId) == null || person == null || request.optInt("EmploymentDetailTypeID") <= 0)
            return new Reply(400, "{\"Result\":\"Enter the occupation\"}");
        JSONObject own = request.optJSONObject("Person");
        for (String key : new String[]{"Gender", "MaidenName", "PlaceOfBirth", "MaritalStatusID"})
            if (own != null && own.has(key))
                person.put(key, own.get(key));
        for (JSONObject old : children("ApplicationEmploymentDetail", "ApplicationID", appId))
            rows("ApplicationEmploymentDetail").remove(old);
        JSONObject detail = new JSONObject();
        for (String key : new String[]{"AnnualSalaryRangeID", "EmploymentDetailTypeID", "EmploymentDetailTypeIfOther", "DesignationID",
                "DesignationIfOther", "Company", "TradingExperienceID", "Education"})
            detail.putOpt(key, request.opt(key));
        // The optional details: the employer's address kept on the employment detail, the mother's name as the person's Mother relation.
        JSONObject other = request.optJSONObject("OtherDetails");
        if (other != null) {
            if (!other.optString("EmployerAddress", "").trim().isEmpty())
                detail.put("CompanyAddressID", insert("Address", new JSONObject().put("AddressLine1", other.getString("EmployerAddress").trim())).getInt("ID"));
            int mother = tag("Relation", "Mother");
            for (JSONObject old : children("PartyRelation", "PartyID", partyId))
                if (old.optInt("RelationID") == mother)
                    rows("PartyRelation").remove(old);
            if (!other.optString("MotherName", "").trim().isEmpty())
                insert("PartyRelation", new JSONObject().put("PartyID", partyId).put("RelationID", mother).put("Name", other.getString("MotherName").trim()));
        }
        insert("EmploymentDetail", detail);
        insert("ApplicationEmploymentDetail", new JSONObject().put("ApplicationID", appId).put("PartyID", partyId).put("EmploymentDetailID", detail.getInt("ID")));
        JSONArray properties = request.optJSONArray("ApplicationExtendedProperties");
        for (int i = 0; properties != null && i < properties.length(); i++) {
            // Its names as the app's model writes them (applicationID, value): read as a server does, whatever their case.
            JSONObject property = new JSONObject();
            for (String key : properties.getJSONObject(i).keySet())
                property.put(Character.toUpperCase(key.charAt(0)) + key.substring(1), properties.getJSONObject(i).get(key));
            for (JSONObject old : children("ApplicationExtendedProperty", "ApplicationID", appId))
                if (old.optInt("ExtendedPropertySchemaID") == property.optInt("ExtendedPropertySchemaID"))
                    rows("ApplicationExtendedProperty").remove(old);
            property.remove("ID");
            insert("ApplicationExtendedProperty", property.put("ApplicationID", appId));
        }
        return new Reply(200, new JSONObject(detail.toString()).put("ApplicationID", appId).put("PartyID", partyId).toString());
    }

    /** What the other-information step kept, as it reads it back: the person's gender and each detail with its company address, its person (with relations) and the application's properties. */
    private JSONObject employmentOf(int appId) throws Exception {
        JSONArray properties = new JSONArray(), details = new JSONArray();
        for (JSONObject property : children("ApplicationExtendedProperty", "ApplicationID", appId))
            properties.put(new JSONObject(property.toString()));
        JSONObject user = find("User", find("AccountApplication", appId).getInt("CustomerID"));
        JSONObject person = find("PartyPerson", user.getInt("PartyPersonID"));
        for (JSONObject link : children("ApplicationEmploymentDetail", "ApplicationID", appId)) {
            JSONObject detail = new JSONObject(find("EmploymentDetail", link.getInt("EmploymentDetailID")).toString());
            if (detail.has("CompanyAddressID"))
                detail.put("CompanyAddress", new JSONObject(find("Address", detail.getInt("CompanyAddressID")).toString()));
            JSONArray relations = new JSONArray();
            for (JSONObject relation : children("PartyRelation", "PartyID", link.getInt("PartyID")))
                relations.put(new JSONObject(relation.toString()));
            details.put(new JSONObject(link.toString()).put("EmploymentDetail", detail)
                    .put("Party", new JSONObject(find("PartyPerson", link.getInt("PartyID")).toString()).put("Relations", relations))
                    .put("Application", new JSONObject().put("ID", appId).put("ExtendedProperties", properties)));
        }
        return new JSONObject().putOpt("Gender", person.opt("Gender") instanceof String ? person.get("Gender") : null)
                .put("IsGenderEditable", true).put("ApplicationEmploymentDetail", details);
    }

    /** The products chosen replace the application's earlier choice; its plan and brokerage stage is then done. */
    private Reply addProducts(int appId, JSONArray chosen) throws Exception {
        for (JSONObject old : children("ApplicationProduct", "ApplicationID", appId))
            rows("ApplicationProduct").remove(old);
        JSONArray out = new JSONArray();
        for (int i = 0; i < chosen.length(); i++) {
            int product = chosen.getJSONObject(i).optInt("ProductID");
            if (find("Product", product) == null)
                return new Reply(400, "{\"Result\":\"No product " + product + "\"}");
            out.put(new JSONObject(insert("ApplicationProduct", new JSONObject().put("ApplicationID", appId).put("ProductID", product)).toString()));
        }
        if (out.length() > 0)
            complete(appId, "payment-brokerage");
        return new Reply(200, out.toString());
    }

    /** The order for a product: its AMC and the standard fee, or status 6 where the application has paid already. */
    private JSONObject order(int appId, int productId) throws Exception {
        for (JSONObject p : children("ApplicationPayment", "ApplicationID", appId))
            if ("Confirmed".equals(p.optString("Status")))
                return new JSONObject().put("Status", 6).put("Amount", 0);
        double fee = 0;
        for (JSONObject setting : rows("SystemSetting"))
            if (setting.optString("SettingType").equals("StandardApplicationFee"))
                fee = setting.optDouble("Value", 0);
        double amount = find("Product", productId).optDouble("AmcAmount", 0) + fee;
        return new JSONObject().put("Status", 0).put("OrderID", "order_" + appId + "_" + productId)
                .put("ProductAmount", amount - fee).put("ApplicationFee", fee).put("Amount", amount);
    }

    private Reply confirmPayment(JSONObject request) throws Exception {
        int appId = request.getInt("ApplicationID");
        if (find("AccountApplication", appId) == null)
            return new Reply(404, "{\"ExceptionMessage\":\"No application " + appId + "\"}");
        request.remove("ID");
        JSONObject payment = insert("ApplicationPayment", request.put("Status", "Confirmed").put("StatusID", statusId("Confirmed")));
        return new Reply(200, new JSONObject(payment.toString()).toString());
    }

    /** Name, gender and birth date of the signed-in user's person. */
    private Reply personalDetails(JSONObject user, JSONObject request) throws Exception {
        if (request.optString("Name").trim().isEmpty())
            return new Reply(400, "{\"Result\":\"Enter the name\"}");
        JSONObject person = find("PartyPerson", user.getInt("PartyPersonID"));
        person.put("Name", request.getString("Name").trim()).put("Gender", request.optInt("Gender"))
                .put("DateOfBirth", request.optString("DateOfBirth"));
        return new Reply(200, new JSONObject(person.toString()).toString());
    }

    /** The application's addresses replace its earlier ones; the proof's data stays on the application. */
    private Reply addAddress(JSONObject request) throws Exception {
        int appId = request.getInt("ApplicationID");
        JSONArray list = request.optJSONArray("Addresses");
        if (find("AccountApplication", appId) == null || list == null || list.length() == 0)
            return new Reply(400, "{\"Result\":\"No address given\"}");
        for (JSONObject old : children("ApplicationAddress", "ApplicationID", appId))
            rows("ApplicationAddress").remove(old);
        for (int i = 0; i < list.length(); i++) {
            // Kept whole, as sent (a deep insert would split its parts off).
            rows("ApplicationAddress").add(list.getJSONObject(i).put("ApplicationID", appId).put("ID", ++nextId));
        }
        find("AccountApplication", appId).put("OvdDataModel", request.optJSONObject("OvdDataModel") == null
                ? JSONObject.NULL : request.getJSONObject("OvdDataModel").toString());
        return new Reply(200, addresses(appId).toString());
    }

    private JSONObject addresses(int appId) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject address : children("ApplicationAddress", "ApplicationID", appId))
            list.put(new JSONObject(address.toString()));
        String ovd = find("AccountApplication", appId).optString("OvdDataModel", "");
        // The proof's date is judged here, as for the e-sign status: it holds while the application keeps an address.
        return new JSONObject().put("ApplicationID", appId).put("Addresses", list).put("OvdDataModel", ovd.isEmpty() || ovd.equals("null")
                ? JSONObject.NULL : new JSONObject(ovd).put("DigilockerOkycDateValid", list.length() > 0));
    }

    /** Each stage before e-sign that isn't completed, as the validation the e-sign step shows. */
    private JSONArray validate(int appId) throws Exception {
        JSONArray out = new JSONArray();
        int completed = stageStatusId("Completed");
        for (JSONObject m : children("ApplicationStageMapping", "ApplicationID", appId)) {
            JSONObject stage = find("ApplicationStage", m.getInt("StageID"));
            if (m.optInt("StatusID") != completed && !stage.optString("Key").equals("esign"))
                out.put(new JSONObject().put("StageName", stage.optString("Name")).put("Sections", new JSONArray().put(new JSONObject()
                        .put("IsStage", true).put("StageKey", stage.optString("Key")).put("Message", "Complete " + stage.optString("Name")))));
        }
        return out;
    }

    /** The KYC form (its document) of an application whose steps before e-sign are done (StatusCode 0), else what is left (StatusCode 1). */
    private JSONObject kycForm(int appId) throws Exception {
        JSONArray missing = validate(appId);
        if (missing.length() > 0)
            return new JSONObject().put("StatusCode", 1).put("Result", missing.getJSONObject(0).getJSONArray("Sections").getJSONObject(0).getString("Message"));
        JSONObject form = insert("File", new JSONObject().put("FileName", "KYC_" + appId + ".pdf").put("Type", "KYC"));
        files.put(form.getInt("ID"), ("%PDF-1.4\n% KYC form of application " + appId + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        JSONObject app = find("AccountApplication", appId).put("KycFileID", form.getInt("ID"));
        // Kept as the application's CKYC document, which the e-sign step and the summary read from Result.
        JSONObject doc = new JSONArray(addDocuments(new JSONArray().put(new JSONObject().put("ApplicationID", appId)
                .put("PartyID", find("User", app.getInt("CustomerID")).getInt("PartyPersonID")).put("DocumentTypeID", tag("Document Type", "CKYC"))
                .put("Name", "KYC_" + appId + ".pdf").put("Path", "api/File/DownloadDocument?id=" + form.getInt("ID")))).body).getJSONObject(0);
        return new JSONObject().put("StatusCode", 0).put("Result", doc.toString());
    }

    /** Submits an application whose steps are all done: it is then Submitted, signed the way asked, its e-sign stage done. */
    private Reply submit(int appId, JSONObject request) throws Exception {
        JSONObject app = find("AccountApplication", appId);
        if (app == null)
            return new Reply(404, "{\"Message\":\"No application " + appId + "\"}");
        if (app.optBoolean("IsSubmitted"))
            return new Reply(400, "{\"Message\":\"The application is submitted already\"}");
        JSONArray missing = validate(appId);
        if (missing.length() > 0)
            return new Reply(400, new JSONObject().put("Message", missing.getJSONObject(0).getJSONArray("Sections").getJSONObject(0).getString("Message")).toString());
        app.put("IsSubmitted", true).put("StatusID", statusId("Submitted")).put("SignatureType", request.optString("SignatureType", null));
        complete(appId, "esign");
        return new Reply(200, new JSONObject(app.toString()).toString());
    }

    private int maxNominees() {
        for (JSONObject setting : rows("SystemSetting"))
            if (setting.optString("Name").equals("MaxNomineeCount"))
                return setting.optInt("Value");
        return 3;
    }

    private static boolean sharesEqually(JSONObject nominee) {
        return nominee.optBoolean("DistributeEqually") || nominee.optDouble("Share", 0) <= 0;
    }

    /** The application's nominees, each with its share: those without a percentage split what the others leave equally. */
    private JSONObject nominees(int appId) throws Exception {
        List<JSONObject> kept = children("ApplicationNominee", "ApplicationID", appId);
        JSONArray details = new JSONArray(), shares = new JSONArray();
        double rest = 100;
        int equal = 0;
        for (JSONObject n : kept)
            if (sharesEqually(n))
                equal++;
            else
                rest -= n.optDouble("Share");
        for (JSONObject n : kept) {
            double share = sharesEqually(n) ? Math.round(rest * 100 / equal) / 100.0 : n.optDouble("Share");
            shares.put(share);
            details.put(new JSONObject(n.toString()).put("Share", share));
        }
        for (int i = 0; i < details.length(); i++)
            details.getJSONObject(i).put("AllShares", shares);
        return new JSONObject().put("ApplicationID", appId).put("MaxNomineeCount", maxNominees()).put("NomineeDetails", details)
                .put("OptedForNomination", details.length() > 0).put("NominationConcent", details.length() > 0);
    }

    /** Adds a nominee (or replaces the one with the same PartyID) while their count and shares stay within bounds. */
    private Reply addNominee(int appId, JSONObject detail) throws Exception {
        if (find("AccountApplication", appId) == null)
            return new Reply(404, "{\"Result\":\"No application " + appId + "\"}");
        JSONObject nominee = detail.optJSONObject("Nominee");
        if (nominee == null || nominee.optString("Name").trim().isEmpty())
            return new Reply(400, "{\"Result\":\"Enter the nominee's name\"}");
        List<JSONObject> kept = children("ApplicationNominee", "ApplicationID", appId);
        JSONObject same = null;
        double total = sharesEqually(detail) ? 0 : detail.optDouble("Share");
        for (JSONObject n : kept)
            if (nominee.optInt("PartyID") > 0 && n.getJSONObject("Nominee").optInt("PartyID") == nominee.optInt("PartyID"))
                same = n;
            else if (!sharesEqually(n))
                total += n.optDouble("Share");
        if (same == null && kept.size() >= maxNominees())
            return new Reply(400, "{\"Result\":\"At most " + maxNominees() + " nominees\"}");
        if (total > 100)
            return new Reply(400, "{\"Result\":\"The shares add up to more than 100%\"}");
        if (same != null)
            rows("ApplicationNominee").remove(same);
        if (nominee.optInt("PartyID") <= 0)
            nominee.put("PartyID", insert("PartyPerson", new JSONObject().put("Name", nominee.getString("Name").trim()).put("Type", "Person")).getInt("ID"));
        detail.remove("AllShares");
        rows("ApplicationNominee").add(detail.put("ApplicationID", appId).put("ID", ++nextId));
        return new Reply(200, nominees(appId).toString());
    }

    /** An identity of the applicant with its attributes and documents; a number another party holds is refused. */
    private Reply addIdentification(JSONObject request) throws Exception {
        int appId = request.getInt("ApplicationID"), partyId = request.optInt("PartyID"), type = request.optInt("IdentificationTypeID");
        String number = request.optString("Number", "");
        for (JSONObject pi : rows("PartyIdentification")) {
            JSONObject other = find("Identification", pi.getInt("IdentificationID"));
            if (pi.optInt("PartyID") != partyId && other.optInt("IdentificationTypeID") == type && !number.isEmpty() && number.equals(other.optString("Number")))
                return new Reply(409, "{\"Result\":\"This number is registered to another applicant\"}");
        }
        for (JSONObject old : children("ApplicationIdentification", "ApplicationID", appId))
            if (find("Identification", old.getInt("IdentificationID")).optInt("IdentificationTypeID") == type)
                rows("ApplicationIdentification").remove(old);
        JSONArray documents = request.optJSONArray("Documents");
        JSONObject id = insert("Identification", new JSONObject().put("IdentificationTypeID", type).put("Number", number)
                .put("Attributes", request.optJSONArray("Attributes") == null ? new JSONArray() : request.getJSONArray("Attributes")));
        insert("PartyIdentification", new JSONObject().put("PartyID", partyId).put("IdentificationID", id.getInt("ID")));
        insert("ApplicationIdentification", new JSONObject().put("ApplicationID", appId).put("PartyID", partyId).put("IdentificationID", id.getInt("ID")));
        JSONArray docs = new JSONArray();
        for (int i = 0; documents != null && i < documents.length(); i++)
            docs.put(documents.getJSONObject(i).put("ApplicationID", appId).put("PartyID", partyId));
        addDocuments(docs);
        return new Reply(200, new JSONObject(id.toString()).toString());
    }

    /** The applicant's bank account at a known branch, replacing the application's earlier one (or the one with its ID). */
    private Reply addBankAccount(JSONObject user, JSONObject request) throws Exception {
        int appId = request.getInt("ApplicationID");
        JSONObject branch = find("BankBranch", request.optInt("BankBranchID"));
        if (find("AccountApplication", appId) == null || branch == null || !request.optString("AccountNumber").matches("[0-9]{9,18}"))
            return new Reply(400, "{\"Result\":\"Enter valid bank details\"}");
        for (JSONObject old : children("ApplicationBankAccount", "ApplicationID", appId))
            rows("ApplicationBankAccount").remove(old);
        JSONObject bank = find("BankAccount", request.optInt("ID"));
        if (bank == null)
            bank = insert("BankAccount", new JSONObject().put("PartyID", user.getInt("PartyPersonID")));
        bank.put("AccountNumber", request.getString("AccountNumber")).put("BankBranchID", branch.getInt("ID"))
                .put("AccountHolderName", request.optString("Name")).put("BankAccountPurpose", request.opt("BankAccountPurpose"));
        insert("ApplicationBankAccount", new JSONObject().put("ApplicationID", appId).put("BankAccountID", bank.getInt("ID")));
        return new Reply(200, new JSONObject(bank.toString()).toString());
    }

    // ---- files ----

    private Reply upload(String contentType, byte[] body, String type) throws Exception {
        JSONObject out = new JSONObject();
        String boundary = contentType == null ? null : param(contentType, "boundary");
        if (boundary == null)
            return new Reply(400, "{\"Error\":\"multipart expected\"}");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : raw.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int blank = part.indexOf("\r\n\r\n");
            if (blank < 0 || !part.contains("filename="))
                continue;
            String head = part.substring(0, blank);
            String content = part.substring(blank + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String field = param(head.replace("\r\n", ";"), "name");
            JSONObject file = insert("File", new JSONObject().put("FileName", param(head.replace("\r\n", ";"), "filename"))
                    .put("Size", content.length()).put("Type", type == null ? JSONObject.NULL : type));
            files.put(file.getInt("ID"), content.getBytes(StandardCharsets.ISO_8859_1));
            out.put(field, "api/File/DownloadDocument?id=" + file.getInt("ID"));
        }
        return new Reply(200, out.toString());
    }

    // ---- OData ----

    private Reply odata(String method, String resource, Map<String, String> query, String body) throws Exception {
        resource = URLDecoder.decode(resource, StandardCharsets.UTF_8);
        String set = resource;
        Integer key = null;
        int paren = resource.indexOf('(');
        if (paren > 0) {
            set = resource.substring(0, paren);
            // Keys are read as integers only: each non-digit character is dropped, so "(5)" and
            // "(ID=5)" both mean 5, whereas OData also allows string and composite keys.
            key = Integer.parseInt(resource.substring(paren + 1, resource.indexOf(')')).replaceAll("[^0-9]", ""));
        }
        switch (method) {
            case "GET": {
                if (key != null) {
                    JSONObject row = find(set, key);
                    return row == null ? new Reply(404, "{\"error\":\"not found\"}") : new Reply(200, shape(row, set, query).toString());
                }
                List<JSONObject> rows = new ArrayList<>();
                String filter = query.get("$filter");
                for (JSONObject row : rows(set))
                    if (filter == null || truth(new Expr(filter).or(), row, set))
                        rows.add(row);
                int skip = Math.min(query.containsKey("$skip") ? Integer.parseInt(query.get("$skip")) : 0, rows.size());
                int top = query.containsKey("$top") ? Integer.parseInt(query.get("$top")) : rows.size();
                JSONArray value = new JSONArray();
                for (JSONObject row : rows.subList(skip, Math.min(skip + top, rows.size())))
                    value.put(shape(row, set, query));
                return new Reply(200, new JSONObject().put("value", value).toString());
            }
            case "POST": {
                JSONObject row = insert(set, new JSONObject(body));
                return new Reply(201, new JSONObject(row.toString()).toString());
            }
            case "PUT":
            case "PATCH":
            case "MERGE": {
                // PUT is handled here like PATCH and MERGE, so only the properties sent change and
                // the rest stay as they were; in OData, PUT replaces the whole entity and resets
                // any property it leaves out.
                JSONObject row = find(set, key);
                if (row == null)
                    return new Reply(404, "{\"error\":\"not found\"}");
                JSONObject change = new JSONObject(body);
                for (String name : change.keySet())
                    if (!(change.get(name) instanceof JSONArray) && !(change.get(name) instanceof JSONObject) && !name.equalsIgnoreCase("ID"))
                        row.put(name, change.get(name));
                // A step that moves its application on to its own stage has completed it.
                if (set.equals("AccountApplication") && change.has("StageID") && find("ApplicationStage", change.optInt("StageID")) != null)
                    complete(key, find("ApplicationStage", change.getInt("StageID")).getString("Key"));
                return new Reply(200, new JSONObject(row.toString()).toString());
            }
            case "DELETE":
                return rows(set).remove(find(set, key)) ? new Reply(204, "") : new Reply(404, "{\"error\":\"not found\"}");
            default:
                return new Reply(405, "");
        }
    }

    private JSONObject shape(JSONObject row, String set, Map<String, String> query) throws Exception {
        JSONObject out = new JSONObject(row.toString());
        if (query.get("$select") != null) {
            List<String> keep = List.of(query.get("$select").replace(" ", "").split(","));
            for (String name : new ArrayList<>(out.keySet()))
                if (!keep.contains(name))
                    out.remove(name);
        }
        return query.get("$expand") == null ? out : expand(out, set, query.get("$expand"));
    }

    /** Adds each navigation property the $expand list names, with its nested $expand/$filter/$select. */
    private JSONObject expand(JSONObject row, String set, String spec) throws Exception {
        for (String item : split(spec, ',')) {
            String nav = item.contains("(") ? item.substring(0, item.indexOf('(')).trim() : item.trim();
            Map<String, String> options = new LinkedHashMap<>();
            if (item.contains("("))
                for (String option : split(item.substring(item.indexOf('(') + 1, item.lastIndexOf(')')), ';'))
                    options.put(option.substring(0, option.indexOf('=')).trim(), option.substring(option.indexOf('=') + 1));
            String[] steps = nav.split("/");
            JSONObject at = row;
            String atSet = set;
            for (int i = 0; i < steps.length - 1 && at != null; i++) {
                Object next = navigate(at, atSet, steps[i]);
                atSet = target(steps[i]);
                at = next instanceof JSONObject ? (JSONObject) next : null;
            }
            if (at == null)
                continue;
            String step = steps[steps.length - 1];
            Object value = navigate(at, atSet, step);
            String childSet = target(step);
            if (value instanceof JSONObject) {
                at.put(step, shape((JSONObject) value, childSet, options));
            } else if (value instanceof JSONArray) {
                JSONArray kept = new JSONArray();
                String filter = options.get("$filter");
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    JSONObject child = ((JSONArray) value).getJSONObject(i);
                    if (filter == null || truth(new Expr(filter).or(), child, childSet))
                        kept.put(shape(child, childSet, options));
                }
                at.put(step, kept);
            }
        }
        return row;
    }

    private static String target(String nav) {
        if (NAV.containsKey(nav))
            return NAV.get(nav);
        return nav.endsWith("s") && !nav.endsWith("ss") ? nav.substring(0, nav.length() - 1) : nav;
    }

    /** A single entity (the row holds its key as nav + "ID") or the collection whose rows point back at this one. */
    private Object navigate(JSONObject row, String set, String nav) throws Exception {
        Object held = row.opt(nav);
        if (held instanceof JSONObject || held instanceof JSONArray)
            return held;
        if (row.has(nav + "ID")) {
            JSONObject one = row.isNull(nav + "ID") ? null : find(target(nav), row.optInt(nav + "ID"));
            return one;
        }
        String back = BASE.getOrDefault(set, set) + "ID";
        JSONArray many = new JSONArray();
        for (JSONObject child : children(target(nav), back, row.optInt("ID")))
            many.put(child);
        return many;
    }

    /** An OData $filter expression: or/and/not, comparisons, contains/startswith/endswith and paths. */
    private final class Expr {
        private final String text;
        private int at;

        Expr(String text) {
            this.text = text;
        }

        Object or() {
            return chain("or", this::and);
        }

        private Object and() {
            return chain("and", this::unary);
        }

        /** Operands joined left to right by the word. */
        private Object chain(String word, java.util.function.Supplier<Object> operand) {
            Object left = operand.get();
            while (word(word))
                left = new Object[]{word, left, operand.get()};
            return left;
        }

        private Object unary() {
            if (word("not"))
                return new Object[]{"not", unary()};
            Object left = operand();
            // Only the six comparison operators are parsed here. OData's in and has, and its
            // arithmetic operators (add, sub, mul, div, mod), are not; at such a word the parse
            // returns what it has so far, and the rest of the filter text is never read.
            for (String op : new String[]{"eq", "ne", "gt", "ge", "lt", "le"})
                if (word(op))
                    return new Object[]{op, left, operand()};
            return left;
        }

        private Object operand() {
            skip();
            char c = text.charAt(at);
            if (c == '(') {
                at++;
                Object inner = or();
                skip();
                at++;
                return inner;
            }
            if (c == '\'') {
                StringBuilder s = new StringBuilder();
                for (at++; at < text.length(); at++) {
                    if (text.charAt(at) == '\'') {
                        if (at + 1 < text.length() && text.charAt(at + 1) == '\'') {
                            s.append('\'');
                            at++;
                        } else break;
                    } else s.append(text.charAt(at));
                }
                at++;
                return new Object[]{"lit", s.toString()};
            }
            int start = at;
            while (at < text.length() && (Character.isLetterOrDigit(text.charAt(at)) || "/._-".indexOf(text.charAt(at)) >= 0))
                at++;
            String token = text.substring(start, at);
            skip();
            if (at < text.length() && text.charAt(at) == '(') {
                at++;
                List<Object> args = new ArrayList<>();
                while (true) {
                    args.add(or());
                    skip();
                    if (text.charAt(at++) == ')')
                        break;
                }
                return new Object[]{"call", token, args};
            }
            if (token.equals("true") || token.equals("false"))
                return new Object[]{"lit", Boolean.valueOf(token)};
            if (token.equals("null"))
                return new Object[]{"lit", null};
            if (token.matches("-?[0-9]+(\\.[0-9]+)?"))
                return new Object[]{"lit", Double.valueOf(token)};
            return new Object[]{"path", token};
        }

        private boolean word(String w) {
            skip();
            if (text.startsWith(w, at) && (at + w.length() >= text.length() || text.charAt(at + w.length()) == ' '
                    || text.charAt(at + w.length()) == '(')) {
                at += w.length();
                return true;
            }
            return false;
        }

        private void skip() {
            while (at < text.length() && text.charAt(at) == ' ')
                at++;
        }
    }

    private boolean truth(Object expr, JSONObject row, String set) throws Exception {
        return Boolean.TRUE.equals(eval(expr, row, set));
    }

    @SuppressWarnings("unchecked")
    private Object eval(Object expr, JSONObject row, String set) throws Exception {
        Object[] e = (Object[]) expr;
        switch ((String) e[0]) {
            case "lit":
                return e[1];
            case "path": {
                String[] steps = ((String) e[1]).split("/");
                JSONObject at = row;
                String atSet = set;
                for (int i = 0; i < steps.length - 1; i++) {
                    Object next = navigate(at, atSet, steps[i]);
                    if (!(next instanceof JSONObject))
                        return null;
                    atSet = target(steps[i]);
                    at = (JSONObject) next;
                }
                Object v = at.opt(steps[steps.length - 1]);
                return v == JSONObject.NULL ? null : v instanceof Number ? ((Number) v).doubleValue() : v;
            }
            case "and":
                return truth(e[1], row, set) && truth(e[2], row, set);
            case "or":
                return truth(e[1], row, set) || truth(e[2], row, set);
            case "not":
                return !truth(e[1], row, set);
            case "call": {
                List<Object> args = (List<Object>) e[2];
                // Both arguments are lower-cased, so contains, startswith and endswith ignore case
                // here, unlike OData, where they are case-sensitive. Any other function name
                // evaluates to null, which truth takes as false.
                String a = String.valueOf(eval(args.get(0), row, set)).toLowerCase();
                String b = args.size() > 1 ? String.valueOf(eval(args.get(1), row, set)).toLowerCase() : "";
                switch ((String) e[1]) {
                    case "contains":
                        return a.contains(b);
                    case "startswith":
                        return a.startsWith(b);
                    case "endswith":
                        return a.endsWith(b);
                    default:
                        return null;
                }
            }
            default: {
                Object l = eval(e[1], row, set), r = eval(e[2], row, set);
                // Strings compare ignoring case, unlike OData's case-sensitive comparisons. A null
                // against a non-null value gives 1, so ne, gt and ge come out true; in OData, gt,
                // ge, lt and le are false whenever an operand is null.
                int c = l == null || r == null ? (l == r ? 0 : 1)
                        : l instanceof Double && r instanceof Double ? Double.compare((Double) l, (Double) r)
                        : String.valueOf(l).compareToIgnoreCase(String.valueOf(r));
                switch ((String) e[0]) {
                    case "eq": return c == 0;
                    case "ne": return c != 0;
                    case "gt": return c > 0;
                    case "ge": return c >= 0;
                    case "lt": return c < 0;
                    default: return c <= 0;
                }
            }
        }
    }

    /** Runs each request of a multipart $batch (and of its changesets) and answers them in order. */
    private Reply batch(String contentType, String body) throws Exception {
        String boundary = "batchresponse_" + UUID.randomUUID();
        StringBuilder out = new StringBuilder();
        runParts(param(contentType, "boundary"), body, out, boundary);
        out.append("--").append(boundary).append("--\r\n");
        return new Reply(200, out.toString(), "multipart/mixed; boundary=" + boundary);
    }

    private void runParts(String boundary, String body, StringBuilder out, String outBoundary) throws Exception {
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            String p = part.replace("\r\n", "\n");
            int blank = p.indexOf("\n\n");
            if (blank < 0)
                continue;
            String head = p.substring(0, blank);
            String rest = p.substring(blank + 2);
            if (head.toLowerCase().contains("multipart/mixed")) {
                // A changeset's requests run one after another with no rollback, and their answers
                // go straight into the outer response under the outer boundary. OData instead
                // answers a changeset in a multipart/mixed part of its own and applies it all or
                // not at all.
                runParts(param(head.replace("\n", ";"), "boundary"), part, out, outBoundary);
                continue;
            }
            if (!head.toLowerCase().contains("application/http"))
                continue;
            String[] lines = rest.split("\n", 2);
            String[] request = lines[0].trim().split(" ");
            String inner = lines.length > 1 ? lines[1] : "";
            int innerBlank = inner.indexOf("\n\n");
            String json = innerBlank < 0 ? "" : inner.substring(innerBlank + 2).trim();
            URI uri = URI.create(request[1].replace(" ", "%20"));
            String resource = uri.getRawPath().replaceFirst(".*/odata/", "");
            Reply reply = odata(request[0], resource, query(uri.getRawQuery()), json);
            out.append("--").append(outBoundary).append("\r\nContent-Type: application/http\r\nContent-Transfer-Encoding: binary\r\n\r\n")
                    .append("HTTP/1.1 ").append(reply.status).append(reply.status < 300 ? " OK" : " Error")
                    .append("\r\nContent-Type: application/json\r\n\r\n").append(reply.body).append("\r\n");
        }
    }

    // ---- state ----

    private List<JSONObject> rows(String set) {
        return sets.computeIfAbsent(set, s -> new ArrayList<>());
    }

    private JSONObject find(String set, int id) throws Exception {
        for (JSONObject row : rows(set))
            if (row.optInt("ID", row.optInt("Id")) == id)
                return row;
        return null;
    }

    private List<JSONObject> children(String set, String key, int id) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject row : rows(set))
            if (row.has(key) && row.optInt(key) == id)
                out.add(row);
        return out;
    }

    /** Stores a new row under a new ID; nested rows (a deep insert) go to their own sets, pointing at it. */
    private JSONObject insert(String set, JSONObject row) throws Exception {
        int id = row.optInt("ID", 0) > 0 && find(set, row.getInt("ID")) == null ? row.getInt("ID") : ++nextId;
        row.put("ID", id);
        for (String name : new ArrayList<>(row.keySet())) {
            Object value = row.get(name);
            if (value instanceof JSONArray && ((JSONArray) value).optJSONObject(0) != null) {
                row.remove(name);
                for (int i = 0; i < ((JSONArray) value).length(); i++)
                    insert(target(name), ((JSONArray) value).getJSONObject(i).put(BASE.getOrDefault(set, set) + "ID", id));
            } else if (value instanceof JSONObject) {
                row.remove(name);
                row.put(name + "ID", insert(target(name), (JSONObject) value).getInt("ID"));
            }
        }
        rows(set).add(row);
        return row;
    }

    private int statusId(String name) throws Exception {
        for (JSONObject s : rows("Status"))
            if (s.optString("InternalName").equals(name))
                return s.getInt("ID");
        return 0;
    }

    private int stageStatusId(String name) throws Exception {
        for (JSONObject s : rows("ApplicationStageStatus"))
            if (s.optString("Name").equals(name))
                return s.getInt("ID");
        return 0;
    }

    // ---- helpers ----

    private static String last(String path) {
        String p = path.contains("?") ? path.substring(0, path.indexOf('?')) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty())
            return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String param(String header, String name) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(name + "="))
                return p.substring(name.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** Splits at sep outside parentheses. */
    private static List<String> split(String text, char sep) {
        List<String> out = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == sep && depth == 0) {
                out.add(text.substring(start, i));
                start = i + 1;
            }
        }
        out.add(text.substring(start));
        out.removeIf(s -> s.trim().isEmpty());
        return out;
    }

    // ---- co-applicants, references, the user's details, e-sign status, deletions ----

    /** A co-applicant of the application (a person of their own, related to the applicant) with their address. */
    private Reply addApplicantAddresses(JSONObject request) throws Exception {
        JSONObject given = request.optJSONObject("Applicant");
        JSONObject list = request.optJSONObject("Addresses");
        int appId = given == null ? 0 : given.optInt("ApplicationID");
        JSONArray addresses = list == null ? null : list.optJSONArray("Addresses");
        if (find("AccountApplication", appId) == null || given.optString("Name").trim().isEmpty())
            return new Reply(400, "{\"Result\":\"Enter the co-applicant's name\"}");
        if (addresses == null || addresses.optJSONObject(0) == null || addresses.getJSONObject(0).optString("AddressLine1").trim().isEmpty())
            return new Reply(400, "{\"Result\":\"Enter the co-applicant's address\"}");
        JSONObject person = find("PartyPerson", given.optInt("PartyID"));
        if (person == null)
            person = insert("PartyPerson", new JSONObject().put("Type", "Person"));
        int partyId = person.getInt("ID");
        person.put("Name", given.getString("Name").trim()).put("Gender", given.opt("Gender"));
        setContact(partyId, "Email", given.optString("Email"), false);
        setContact(partyId, "Mobile", given.optString("Mobile"), false);
        JSONObject applicant = find("Applicant", given.optInt("ID"));
        if (applicant == null || applicant.optInt("ApplicationID") != appId)
            applicant = insert("Applicant", new JSONObject().put("ApplicationID", appId));
        applicant.put("PartyID", partyId).put("Name", person.getString("Name")).put("RelationID", given.opt("RelationID"))
                .put("ApplicantTypeID", given.opt("ApplicantTypeID"));
        for (JSONObject old : children("ApplicationPartyAddress", "ApplicationID", appId))
            if (old.optInt("PartyID") == partyId)
                rows("ApplicationPartyAddress").remove(old);
        for (int i = 0; i < addresses.length(); i++)
            rows("ApplicationPartyAddress").add(new JSONObject(addresses.getJSONObject(i).toString())
                    .put("ApplicationID", appId).put("PartyID", partyId).put("ID", ++nextId));
        return new Reply(200, new JSONObject(applicant.toString()).toString());
    }

    /** The party's contact of that type (e-mail, mobile) takes the value; a blank value leaves it. */
    private void setContact(int partyId, String type, String value, boolean verified) throws Exception {
        if (value == null || value.trim().isEmpty())
            return;
        for (JSONObject link : children("PartyContactDetail", "PartyID", partyId)) {
            JSONObject detail = find("ContactDetail", link.getInt("ContactDetailID"));
            if (detail.optInt("ContactDetailTypeID") == tag("Contact Detail Type", type)) {
                boolean same = value.trim().equalsIgnoreCase(detail.optString("Value")) && detail.optBoolean("IsVerified");
                detail.put("Value", value.trim()).put("IsVerified", verified || same);
                return;
            }
        }
        contact(partyId, type, value.trim());
        rows("ContactDetail").get(rows("ContactDetail").size() - 1).put("IsVerified", verified);
    }

    /** The application's references, each a person related to the applicant; they replace the earlier ones. */
    private Reply addRelations(JSONObject user, JSONObject request) throws Exception {
        int appId = request.optInt("ApplicationID");
        JSONArray list = request.optJSONArray("Relations");
        if (find("AccountApplication", appId) == null || list == null || list.length() == 0)
            return new Reply(400, "{\"Result\":\"No reference given\"}");
        for (JSONObject old : children("ApplicationPartyRelation", "ApplicationID", appId)) {
            rows("PartyRelation").remove(find("PartyRelation", old.getInt("PartyRelationID")));
            rows("ApplicationPartyRelation").remove(old);
        }
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject given = list.getJSONObject(i);
            JSONObject relation = insert("PartyRelation", new JSONObject().put("PartyID", user.getInt("PartyPersonID"))
                    .put("Name", given.optString("Name")).put("RelationID", given.optInt("RelationID")).put("Email", given.optString("Email"))
                    .put("Phone", given.optString("Mobile")).put("OtherRelation", given.opt("OtherRelation")).put("Address", given.opt("Address")));
            insert("ApplicationPartyRelation", new JSONObject().put("ApplicationID", appId).put("PartyRelationID", relation.getInt("ID")));
            out.put(new JSONObject(relation.toString()));
        }
        return new Reply(200, out.toString());
    }

    /** Name, e-mail (verified where it came from the linked Google account) and city of the signed-in user; a name not written in letters, or an e-mail that another user has, is refused. */
    private Reply updateUser(JSONObject user, JSONObject request) throws Exception {
        String name = request.optString("Name").trim(), email = request.optString("Email").trim();
        if (name.isEmpty() || name.equals("NA"))
            return new Reply(400, "{\"Result\":\"Enter the name\",\"StatusCode\":5000}");
        if (!name.matches("\\p{L}[\\p{L} .']*"))
            return new Reply(400, "{\"Result\":\"Enter the name in letters\",\"StatusCode\":5000}");
        if (!email.matches("[^@ ]+@[^@ ]+\\.[^@ ]+"))
            return new Reply(400, "{\"Result\":\"Enter a valid e-mail\",\"StatusCode\":5002}");
        for (JSONObject detail : rows("ContactDetail"))
            if (detail.optString("Value").equalsIgnoreCase(email))
                for (JSONObject link : children("PartyContactDetail", "ContactDetailID", detail.getInt("ID")))
                    if (link.optInt("PartyID") != user.getInt("PartyPersonID"))
                        return new Reply(400, "{\"Result\":\"This e-mail is registered to another user\",\"StatusCode\":5002}");
        find("PartyPerson", user.getInt("PartyPersonID")).put("Name", name).put("City", request.optString("City"));
        setContact(user.getInt("PartyPersonID"), "Email", email, request.optBoolean("IsEmailVerified"));
        return new Reply(200, new JSONObject().put("Result", profile(user).put("UserID", user.getInt("ID")).toString()).toString());
    }

    /** The relations a person may have to the applicant (the "Relation" tags). */
    private JSONArray relations() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject schema : rows("TagSchema"))
            if (schema.optString("Name").equals("Relation"))
                for (JSONObject t : children("TagData", "TagSchemaID", schema.getInt("ID")))
                    if (!t.optBoolean("IsDisabled"))
                        out.put(new JSONObject(t.toString()));
        return out;
    }

    /** The party's contacts of the type named, with their details. */
    private JSONArray contacts(int partyId, String type) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject link : children("PartyContactDetail", "PartyID", partyId)) {
            JSONObject detail = find("ContactDetail", link.getInt("ContactDetailID"));
            if (detail.optInt("ContactDetailTypeID") == tag("Contact Detail Type", type))
                out.put(new JSONObject(link.toString()).put("ContactDetail", new JSONObject(detail.toString())));
        }
        return out;
    }

    /**
     * Where the application's signing stands: its KYC form (CKYC) is signed once the application was submitted
     * e-signed; a KRA signature is not asked; the address proof holds while the application keeps an address.
     */
    private Reply esignStatus(int appId) throws Exception {
        JSONObject app = find("AccountApplication", appId);
        if (app == null)
            return new Reply(404, "{\"Result\":\"No application " + appId + "\"}");
        boolean address = !children("ApplicationAddress", "ApplicationID", appId).isEmpty();
        JSONObject detail = new JSONObject().put("ApplicationID", appId).put("AllowKRAESign", false)
                .put("CKYC", new JSONObject().put("DocumentId", app.optInt("KycFileID"))
                        .put("IsEsigned", app.optBoolean("IsSubmitted") && "ESign".equals(app.optString("SignatureType"))))
                .put("KRA", new JSONObject().put("DocumentId", 0).put("IsEsigned", false))
                .put("DigilockerOkycDateValid", address).put("IsAddressProofValid", address);
        return new Reply(200, new JSONObject().put("Result", detail.toString()).toString());
    }

    /** The application's extended properties of the schema named. */
    private List<JSONObject> extendedProperties(int appId, String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : children("ApplicationExtendedProperty", "ApplicationID", appId))
            if (name.equals(find("ExtendedPropertySchema", p.getInt("ExtendedPropertySchemaID")).optString("Name")))
                out.add(p);
        return out;
    }

    /** Each value replaces the application's earlier one of its schema; a schema the masters don't have is refused. */
    private Reply addExtendedProperties(JSONArray list) throws Exception {
        for (int i = 0; i < list.length(); i++)
            if (find("ExtendedPropertySchema", list.getJSONObject(i).optInt("ExtendedPropertySchemaID")) == null)
                return new Reply(400, "{\"Result\":\"No property " + list.getJSONObject(i).optInt("ExtendedPropertySchemaID") + "\"}");
        JSONArray out = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject given = list.getJSONObject(i);
            for (JSONObject old : children("ApplicationExtendedProperty", "ApplicationID", given.optInt("ApplicationID")))
                if (old.optInt("ExtendedPropertySchemaID") == given.getInt("ExtendedPropertySchemaID"))
                    rows("ApplicationExtendedProperty").remove(old);
            given.remove("ID");
            out.put(new JSONObject(insert("ApplicationExtendedProperty", given.put("Value", String.valueOf(given.opt("Value")))).toString()));
        }
        return new Reply(200, out.toString());
    }

    /** The ID of the extended property named so (0: none). */
    private int schemaId(String name) throws Exception {
        for (JSONObject schema : rows("ExtendedPropertySchema"))
            if (schema.optString("Name").equals(name))
                return schema.getInt("ID");
        return 0;
    }

    /** The file a document of the application points at. */
    private Reply download(int docId) throws Exception {
        JSONObject doc = find("Document", docId);
        Integer file = doc == null || !doc.optString("Path").contains("id=") ? null : Integer.valueOf(doc.optString("Path").replaceAll(".*id=", ""));
        return file == null || !files.containsKey(file) ? new Reply(404, "{\"Result\":\"No document " + docId + "\"}")
                : new Reply(200, new String(files.get(file), StandardCharsets.ISO_8859_1), "application/octet-stream");
    }

    /** The signing request (Base64 XML) for a document of the application: the SHA-256 of its file, and the way the signer authenticates. */
    private Reply esignRequest(int appId, int docId, String authMode) throws Exception {
        JSONObject doc = find("Document", docId);
        if (doc == null || doc.optInt("ApplicationID") != appId)
            return new Reply(404, "{\"Result\":\"No document " + docId + " in application " + appId + "\"}");
        byte[] content = download(docId).body.getBytes(StandardCharsets.ISO_8859_1);
        String hash = String.format("%064x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("SHA-256").digest(content)));
        String xml = "<Esign ver=\"2.1\" AuthMode=\"" + authMode + "\" txn=\"" + appId + "-" + docId + "\"><Docs><InputHash id=\"1\" hashAlgorithm=\"SHA256\" docInfo=\""
                + doc.optString("Name") + "\">" + hash + "</InputHash></Docs></Esign>";
        return new Reply(200, java.util.Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)), "text/plain");
    }

    /** Removes the application's documents of the type named; a type the masters don't know is refused. */
    private Reply deleteDocument(int appId, String typeName) throws Exception {
        int type = tag("Document Type", typeName);
        if (find("AccountApplication", appId) == null || type == 0)
            return new Reply(400, "{\"Result\":\"No document type " + typeName + "\"}");
        int removed = 0;
        for (JSONObject link : children("ApplicationDocument", "ApplicationID", appId)) {
            JSONObject doc = find("Document", link.getInt("DocumentID"));
            if (doc != null && doc.optInt("DocumentTypeID") == type) {
                rows("ApplicationDocument").remove(link);
                rows("Document").remove(doc);
                removed++;
            }
        }
        return new Reply(200, new JSONObject().put("Result", removed + " deleted").toString());
    }

    /** Removes the application's addresses and the proof data kept with them (the OVD data, the address's source). */
    private Reply deleteAddress(int appId) throws Exception {
        JSONObject app = find("AccountApplication", appId);
        if (app == null)
            return new Reply(404, "{\"Result\":\"No application " + appId + "\"}");
        for (JSONObject old : children("ApplicationAddress", "ApplicationID", appId))
            rows("ApplicationAddress").remove(old);
        app.put("OvdDataModel", JSONObject.NULL);
        rows("ApplicationExtendedProperty").removeAll(extendedProperties(appId, "AddressSource"));
        return new Reply(200, addresses(appId).toString());
    }
}
