// Stand-in for the sonic content server (with its realms and sign-in services), which can't be had: a loopback HTTP server answering the JSON:API endpoints the sonic client calls, computed from a data file (stubs/standin/sonic/sonic-data.json) and from what each request sends.
package standin.sonic

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Tokens are JWT-shaped ("header.payload.signature") with the "anonymous" claim in the payload; a
 * missing, unknown or logged-out token gets 401, an unknown id 404. Favourites, progress, player
 * attributes and profile changes are kept per user for the life of the server.
 */
class SonicServerStandIn private constructor(private val data: JsonObject, port: Int) : AutoCloseable {

    private class Session(val userKey: String, val user: JsonObject?)

    private class UserState {
        val favorites: MutableSet<String> = ConcurrentHashMap.newKeySet()
        val progress = ConcurrentHashMap<String, Long>()
        val playerAttributes = ConcurrentHashMap<String, JsonObject>()
        var legacyPlayerAttributes = JsonObject()
    }

    private class Reply(val status: Int, val body: JsonObject?, val bytes: ByteArray? = null, val type: String = "application/vnd.api+json")

    private class Request(
        val method: String,
        val segments: List<String>,
        val query: Map<String, String>,
        val headers: (String) -> String?,
        val body: String
    )

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val resources = LinkedHashMap<String, JsonObject>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val states = ConcurrentHashMap<String, UserState>()
    private val muxBeacons = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()
    private val users = data.getAsJsonArray("users").map { it.asJsonObject.deepCopy() }
    private val events = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()
    private val attributeUpdates = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()
    private val requests = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val userRequests = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val measurements = java.util.concurrent.CopyOnWriteArrayList<String>()
    private val videoPlaybackRequests = java.util.concurrent.CopyOnWriteArrayList<JsonObject>()

    init {
        data.getAsJsonArray("resources").forEach { element ->
            val resource = element.asJsonObject
            resources[key(resource.str("type")!!, resource.str("id")!!)] = resource
        }
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    val port: Int get() = server.address.port

    /** The URL the sonic client takes as its base URL. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** The Mux beacons the app has posted to /mux/beacons (where its mux_beacon_url setting points), in arrival order. */
    val receivedMuxBeacons: List<JsonObject> get() = muxBeacons.toList()

    /** The analytics events the app has posted to the events endpoint its config names, in arrival order. */
    val receivedEvents: List<JsonObject> get() = events.toList()

    /** The attributes of each player-attributes update (PUT or PATCH) the app has sent, in arrival order. */
    val receivedPlayerAttributes: List<JsonObject> get() = attributeUpdates.toList()
    /** The measurement requests (Nielsen DCR payloads and EMM pings, under /nielsen/), in arrival order, as "METHOD /path body". */
    val receivedMeasurements: List<String> get() = measurements.toList()

    /** The bodies of the video playback-info requests (with the ad tech's stream request, wisteriaProperties), in arrival order. */
    val receivedVideoPlaybackRequests: List<JsonObject> get() = videoPlaybackRequests.toList()

    /** Every request received, in arrival order, as "METHOD /path?query". */
    val receivedRequests: List<String> get() = requests.toList()

    /** The requests that carried a known token, in arrival order: "METHOD /path user-id" (the user of the token). */
    val receivedUserRequests: List<String> get() = userRequests.toList()

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        requests.add("${exchange.requestMethod} ${exchange.requestURI}")
        val reply = try {
            val request = Request(
                exchange.requestMethod,
                exchange.requestURI.rawPath.split("/").filter { it.isNotEmpty() }.map { decode(it) },
                parseQuery(exchange.requestURI.rawQuery),
                { name -> exchange.requestHeaders.getFirst(name) },
                exchange.requestBody.readBytes().decodeToString()
            )
            signInPage(request) ?: route(request)
        } catch (e: Exception) {
            error(500, "server.error", e.toString())
        }
        val bytes = reply.bytes ?: reply.body?.toString()?.toByteArray()
        if (bytes != null) exchange.responseHeaders.add("Content-Type", reply.type)
        exchange.sendResponseHeaders(reply.status, bytes?.size?.toLong() ?: -1)
        bytes?.let { exchange.responseBody.write(it) }
        exchange.close()
    }

    private fun route(r: Request): Reply {
        val s = r.segments
        when {
            // Unlike Mux's own collector, which turns beacons into view and quality data, each
            // beacon body here is only parsed, kept for receivedMuxBeacons and answered 200 with
            // no body. A body that is not a JSON object throws, and handle turns that into its 500
            // error reply.
            r.method == "POST" && s == listOf("mux", "beacons") -> return Reply(200, null).also { muxBeacons.add(JsonParser.parseString(r.body).asJsonObject) }
            // Any method and path under nielsen gets 200 with no body and is only recorded.
            // Nothing is measured or checked, as Nielsen's collection servers would do. The query
            // is rebuilt from parseQuery's decoded map, so a repeated name keeps only its last
            // value, and escapes are not restored in the recorded line.
            s.firstOrNull() == "nielsen" -> return Reply(200, null).also { measurements.add("${r.method} /${s.joinToString("/")}${r.query.entries.joinToString("&", "?") { "${it.key}=${it.value}" }.takeIf { r.query.isNotEmpty() } ?: ""} ${r.body}".trim()) }
            r.method == "GET" && s == listOf("token") -> return anonymousToken(r)
            r.method == "POST" && s == listOf("login") -> return login(r)
            r.method == "GET" && s.size == 2 && s[0] == "realms" -> return realm(s[1])
            r.method == "GET" && s.size >= 4 && s[0] == "streams" && s[1] == "videos" && dashStream(s[2]) != null ->
                return dashStream(s[2])!!.file(s.drop(3))?.let { (bytes, type) -> Reply(200, null, bytes, type) } ?: notFound("stream file")
            r.method == "GET" && s.size == 4 && s[0] == "streams" && s[3] == STREAM_FILE ->
                return if (resources.containsKey(key(s[1].removeSuffix("s"), s[2]))) stream(s[2]) else notFound("${s[1]} ${s[2]}")
            // Ad beacons (kept in receivedRequests) and the pause ad's image, which the playback info's SSAI part names.
            r.method == "GET" && s.firstOrNull() == "beacons" -> return Reply(204, null)
            r.method == "GET" && s == listOf("ads", PAUSE_AD_FILE) -> return pauseAdImage()
            // BrightLine's config (manifest), at the URLs the app's settings name: an empty one.
            r.method == "GET" && s.take(3) == listOf("api", "v2", "config") -> return Reply(200, JsonObject())
        }
        val token = r.headers("Authorization")?.removePrefix("Bearer ")?.trim()
        val session = token?.let { sessions[it] } ?: return error(401, "invalid.token", "Missing or unknown token")
        val state = states.getOrPut(session.userKey) { UserState() }
        userRequests.add("${r.method} /${s.joinToString("/")} ${session.userKey}")
        if ((r.method == "PUT" || r.method == "PATCH") && s.take(3) == listOf("users", "me", "playerAttributes")) {
            requestAttributes(r.body)?.let(attributeUpdates::add)
        }
        return when {
            r.method == "POST" && s == listOf("logout") -> {
                sessions.remove(token)
                tokenReply(issueToken(null))
            }
            r.method == "GET" && s == listOf("users", "me") -> ok(document(me(session)))
            r.method == "PATCH" && s.size == 4 && s.take(3) == listOf("users", "me", "profiles") -> patchProfile(session, s[3], r.body)
            r.method == "GET" && s == listOf("users", "me", "partnerAttributes") -> ok(document(partnerAttributes(session)))
            r.method == "GET" && s == listOf("users", "me", "entitlementsSummary") -> ok(document(entitlements(session)))
            s == listOf("users", "me", "playerAttributes") -> legacyPlayerAttributes(r, session, state)
            s.size == 4 && s.take(3) == listOf("users", "me", "playerAttributes") -> playerAttributes(r, s[3], state)
            s.size == 5 && s.take(3) == listOf("users", "me", "favorites") -> favorite(r.method, s[3], s[4], state)
            r.method == "DELETE" && s.size == 4 && s.take(3) == listOf("users", "me", "continueWatching") ->
                if (state.progress.remove(s[3]) != null) Reply(204, null) else notFound("continue watching ${s[3]}")
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("cms", "configs") ->
                find("config") { it.id == s[2] || it.attr("name") == s[2] }?.let { ok(document(withSignInUrl(withEventsUrl(it)), state)) } ?: notFound("config ${s[2]}")
            r.method == "POST" && s.isNotEmpty() && "/" + s.joinToString("/") in eventsPaths() -> {
                JsonParser.parseString(r.body).asJsonArray.forEach { events.add(it.asJsonObject) }
                Reply(204, null)
            }
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("cms", "pages") ->
                find("page") { it.id == s[2] || it.attr("alias") == s[2] }?.let { ok(document(paged(it, r.query), state, query = r.query)) } ?: notFound("page ${s[2]}")
            r.method == "GET" && s.size >= 3 && s.take(2) == listOf("cms", "routes") -> routeByUrl("/" + s.drop(2).joinToString("/"), r.query, state)
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("cms", "links") ->
                find("link") { it.id == s[2] || it.attr("alias") == s[2] }?.let { ok(document(it, state)) } ?: notFound("link ${s[2]}")
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("cms", "collections") -> collection(s[2], r.query, state)
            r.method == "GET" && s == listOf("cms", "recommendations", "nextVideos") -> nextVideos(r.query, state)
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("content", "channels") -> byIdOrAlternateId("channel", s[2], state)
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("content", "shows") -> byIdOrAlternateId("show", s[2], state)
            r.method == "GET" && s.size == 4 && s[0] == "content" && s[1] == "shows" && s[3] == "activeVideo" -> activeVideo(s[2], state)
            r.method == "GET" && s.size == 5 && s[0] == "content" && s[1] == "shows" && s[3] == "videos" -> videoByAlternateIds(s[2], s[4], state)
            r.method == "GET" && s.size == 3 && s.take(2) == listOf("content", "videos") -> byIdOrAlternateId("video", s[2], state)
            r.method == "GET" && s == listOf("content", "videos") -> search(r.query, state)
            r.method == "POST" && s == listOf("playback", "v3", "videoPlaybackInfo") -> videoPlayback(r.body, session, state)
            r.method == "POST" && s == listOf("playback", "v3", "sso", "videoPlaybackInfo") ->
                if (r.headers("x-adobe-subject-token").isNullOrBlank()) error(401, "invalid.sso.token", "Missing subject token")
                else videoPlayback(r.body, session, state)
            r.method == "POST" && s == listOf("playback", "v3", "channelPlaybackInfo") -> channelPlayback(r.body)
            (r.method == "POST" || r.method == "PUT") && s.size == 4 && s.take(3) == listOf("playback", "report", "video") ->
                reportVideo(r.method, s[3], r.query["position"]?.toLongOrNull(), state)
            (r.method == "POST" || r.method == "PUT") && s.size == 4 && s.take(3) == listOf("playback", "report", "channel") ->
                if (resources.containsKey(key("channel", s[3]))) ok(document(resource("playbackReport", "channel-${s[3]}", JsonObject().apply { addProperty("channelId", s[3]) })))
                else notFound("channel ${s[3]}")
            else -> notFound("${r.method} /${s.joinToString("/")}")
        }
    }

    // ---- tokens and users -------------------------------------------------------------------

    private fun anonymousToken(r: Request): Reply {
        val realm = r.query["realm"].orEmpty()
        if (realmNames().none { it == realm }) return error(400, "unknown.realm", "Unknown realm '$realm'")
        if (r.query["deviceId"].isNullOrBlank()) return error(400, "missing.device", "deviceId is required")
        return tokenReply(issueToken(null))
    }

    /** The sign-in service: a username and password of the data file's users give a user token. */
    private fun login(r: Request): Reply {
        val body = runCatching { JsonParser.parseString(r.body).asJsonObject }.getOrNull()
            ?: return error(400, "bad.request", "JSON body with username and password expected")
        val user = users.firstOrNull { it.str("username") == body.str("username") && it.str("password") == body.str("password") }
            ?: return error(401, "invalid.credentials", "Unknown username or wrong password")
        return tokenReply(issueToken(user))
    }

    private fun issueToken(user: JsonObject?): String {
        val userKey = user?.str("id") ?: "anonymous-${UUID.randomUUID()}"
        val payload = JsonObject().apply {
            addProperty("anonymous", user == null)
            addProperty("userId", userKey)
            addProperty("jti", UUID.randomUUID().toString())
        }
        val encoder = Base64.getEncoder()
        // Unlike a signed JWT, the third part is a fixed text rather than a signature, and no
        // token is ever decoded. A token is honoured only while it is a key of sessions, so tokens
        // last only as long as the server, and they end only through POST /logout.
        val token = listOf("""{"alg":"none","typ":"JWT"}""", payload.toString(), "standin")
            .joinToString(".") { encoder.encodeToString(it.toByteArray()) }
        sessions[token] = Session(userKey, user)
        return token
    }

    private fun tokenReply(token: String) =
        ok(document(resource("token", token.substringAfter('.').take(16), JsonObject().apply { addProperty("token", token) })))

    private fun realmNames() = data.getAsJsonArray("realms").map { it.asJsonObject.str("realm") }

    private fun realm(brand: String): Reply {
        val realm = data.getAsJsonArray("realms").map { it.asJsonObject }.firstOrNull { it.str("brand") == brand }
            ?: return notFound("realm of brand $brand")
        return ok(document(resource("realm", realm.str("realm")!!, JsonObject().apply { addProperty("sonicBaseUrl", baseUrl) })))
    }

    private fun me(session: Session): JsonObject {
        val user = session.user
        val attributes = JsonObject()
        if (user != null) {
            listOf("username", "selectedProfileId", "currentLocationTerritory", "currentLocationSovereignTerritory",
                "verifiedHomeTerritory", "currentlyLocatedInEU", "products", "clientTranslationLanguageTags")
                .forEach { name -> user.get(name)?.let { attributes.add(name, it) } }
            val profile = selectedProfile(user)
            attributes.add("languages", profile?.get("languages") ?: JsonArray())
        } else {
            attributes.add("products", JsonArray())
            attributes.add("languages", JsonArray())
        }
        return resource("user", session.userKey, attributes)
    }

    private fun selectedProfile(user: JsonObject) =
        user.getAsJsonArray("profiles")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == user.str("selectedProfileId") }

    private fun patchProfile(session: Session, profileId: String, body: String): Reply {
        val profile = session.user?.getAsJsonArray("profiles")?.map { it.asJsonObject }?.firstOrNull { it.str("id") == profileId }
            ?: return notFound("profile $profileId")
        val attributes = JsonParser.parseString(body).asJsonObject.getAsJsonObject("data")?.getAsJsonObject("attributes")
            ?: return error(400, "bad.request", "data.attributes expected")
        attributes.entrySet().forEach { (name, value) -> profile.add(name, value) }
        val result = profile.deepCopy().apply { remove("id") }
        return ok(document(resource("profile", profileId, result)))
    }

    private fun partnerAttributes(session: Session): JsonArray =
        JsonArray().apply {
            session.user?.getAsJsonArray("partnerAttributes")?.forEachIndexed { index, element ->
                val attributes = element.asJsonObject.deepCopy()
                add(resource("partnerAttributes", "${session.userKey}-$index", attributes))
            }
        }

    private fun userPackages(session: Session): List<String> =
        listOf("free") + (session.user?.getAsJsonArray("products")?.map { it.asString } ?: emptyList())

    private fun entitlements(session: Session): JsonObject {
        val products = session.user?.getAsJsonArray("products") ?: JsonArray()
        return resource("entitlementsSummary", session.userKey, JsonObject().apply {
            addProperty("state", if (products.size() > 0) "entitled" else "notEntitled")
            add("products", products)
            add("packages", strings(userPackages(session)))
        })
    }

    private fun legacyPlayerAttributes(r: Request, session: Session, state: UserState): Reply {
        if (r.method == "PUT") {
            val attributes = requestAttributes(r.body) ?: return error(400, "bad.request", "data.attributes expected")
            state.legacyPlayerAttributes = attributes
        } else if (r.method != "GET") return error(405, "method.not.allowed", r.method)
        return ok(document(resource("userPlayerAttributes", session.userKey, state.legacyPlayerAttributes.deepCopy())))
    }

    private fun playerAttributes(r: Request, namespace: String, state: UserState): Reply {
        when (r.method) {
            "GET" -> {}
            "PUT" -> state.playerAttributes[namespace] = requestAttributes(r.body) ?: JsonObject()
            "PATCH" -> {
                // A profile without attributes yet gets them from its first update.
                val current = state.playerAttributes.getOrPut(namespace) { JsonObject() }
                val update = requestAttributes(r.body) ?: return error(400, "bad.request", "data.attributes expected")
                update.obj("audio")?.str("language")?.let { current.add("audioLanguages", first(it, current.arr("audioLanguages"))) }
                update.obj("text")?.let { text ->
                    text.str("language")?.let { current.add("textLanguages", first(it, current.arr("textLanguages"))) }
                    text.get("enabled")?.takeUnless { it.isJsonNull }?.let { current.add("textEnabled", it) }
                    text.str("kind")?.let { current.addProperty("textKind", it) }
                }
            }
            else -> return error(405, "method.not.allowed", r.method)
        }
        val attributes = state.playerAttributes[namespace] ?: return notFound("player attributes $namespace")
        return ok(document(resource("playerAttributes", namespace, attributes.deepCopy())))
    }

    private fun first(value: String, list: JsonArray?): JsonArray =
        strings(listOf(value) + (list?.map { it.asString }?.filter { it != value } ?: emptyList()))

    /** The attributes of a JSON:API request document (none sent: empty); null without data. */
    private fun requestAttributes(body: String): JsonObject? {
        val data = runCatching { JsonParser.parseString(body).asJsonObject.getAsJsonObject("data") }.getOrNull() ?: return null
        return data.getAsJsonObject("attributes") ?: JsonObject()
    }

    private fun favorite(method: String, types: String, id: String, state: UserState): Reply {
        // The path names the type in plural ("shows"), as the app's content types do.
        val type = types.removeSuffix("s")
        if (!resources.containsKey(key(type, id))) return notFound("$type $id")
        return when (method) {
            "POST" -> { state.favorites.add(key(type, id)); Reply(204, null) }
            "DELETE" -> if (state.favorites.remove(key(type, id))) Reply(204, null) else notFound("favorite $type $id")
            else -> error(405, "method.not.allowed", method)
        }
    }

    // ---- events -----------------------------------------------------------------------------

    private fun JsonObject.eventsEndpoint(): String? =
        attributes().obj("config")?.obj("custom")?.obj("events")?.str("endpoint")

    /** The paths the data's configs name as the events endpoint (custom.events.endpoint). */
    private fun eventsPaths() = resources.values.filter { it.str("type") == "config" }.mapNotNull { it.eventsEndpoint() }

    /**
     * A config's events endpoint and its Nielsen endpoints are paths on this server: the app gets them as URLs on
     * the base URL.
     */
    private fun withEventsUrl(config: JsonObject): JsonObject = config.deepCopy().apply {
        val onBase = { section: JsonObject?, name: String ->
            section?.str(name)?.takeIf { it.startsWith("/") }?.let { section.addProperty(name, baseUrl + it.removePrefix("/")) }
        }
        onBase(attributes().obj("config")?.obj("custom")?.obj("events"), "endpoint")
        val nielsen = attributes().obj("config")?.obj("features")?.obj("nielsen")
        listOf("sandboxEndpoint", "productionEndpoint", "emmPingEndpoint").forEach { onBase(nielsen, it) }
    }

    // ---- sign-in page ------------------------------------------------------------------------

    private fun JsonObject.signInPath(): String? =
        attributes().obj("config")?.obj("authentication")?.str("gauthLoginUrl")

    /** A config's sign-in page (authentication.gauthLoginUrl) is a path on this server: the app gets it as a URL on the base URL. */
    private fun withSignInUrl(config: JsonObject): JsonObject {
        val path = config.signInPath() ?: return config
        return config.deepCopy().apply {
            attributes().obj("config")!!.obj("authentication")!!.addProperty("gauthLoginUrl", baseUrl + path.removePrefix("/"))
        }
    }

    /**
     * The sign-in service's page, at the paths the data's configs name: GET shows its form; the form's
     * POST checks the username and password against the data's users, as POST /login does, and the
     * page hands the result to the app through its "Android" bridge (a user token, or the error that
     * it also shows).
     */
    private fun signInPage(r: Request): Reply? {
        val paths = resources.values.filter { it.str("type") == "config" }.mapNotNull { it.signInPath() }
        if ("/" + r.segments.joinToString("/") !in paths) return null
        val form = """<form method="post"><input name="username" type="email"><input name="password" type="password"><button type="submit">Sign In</button></form>"""
        if (r.method != "POST") return Reply(200, null, "<html><body><h1>Sign In</h1>$form</body></html>".toByteArray(), "text/html; charset=utf-8")
        val fields = parseQuery(r.body)
        val user = users.firstOrNull { it.str("username") == fields["username"] && it.str("password") == fields["password"] }
        val result = if (user != null) """<script>Android.completedWithSuccess("${issueToken(user)}");</script>"""
        else """<p>Unknown username or wrong password</p>$form<script>Android.completedWithError("invalid.credentials");</script>"""
        return Reply(200, null, "<html><body><h1>Sign In</h1>$result</body></html>".toByteArray(), "text/html; charset=utf-8")
    }

    // ---- content ----------------------------------------------------------------------------

    private fun routeByUrl(url: String, query: Map<String, String>, state: UserState): Reply {
        val route = find("route") { it.attr("url") == url } ?: return notFound("route $url")
        val pageId = route.relationshipIds("target").firstOrNull() ?: return notFound("page of route $url")
        val page = resources[key("page", pageId)] ?: return notFound("page $pageId")
        return ok(document(route, state, extra = listOf(paged(page, query)), query = query))
    }

    /** page[items.size] and page[items.number] (1-based) cut the page's items. */
    private fun paged(page: JsonObject, query: Map<String, String>): JsonObject {
        val size = query["page[items.size]"]?.toIntOrNull() ?: return page
        val number = query["page[items.number]"]?.toIntOrNull() ?: 1
        val copy = page.deepCopy()
        val items = copy.getAsJsonObject("relationships")?.getAsJsonObject("items")?.getAsJsonArray("data") ?: return page
        val kept = items.drop((number - 1) * size).take(size)
        copy.getAsJsonObject("relationships").getAsJsonObject("items").add("data", JsonArray().apply { kept.forEach { add(it) } })
        return copy
    }

    private fun collection(idOrAlias: String, query: Map<String, String>, state: UserState): Reply {
        val collection = find("collection") { it.id == idOrAlias || it.attr("alias") == idOrAlias }?.let { withComputedItems(it, state, query) }?.deepCopy()
            ?: return notFound("collection $idOrAlias")
        val filters = query.filterKeys { it.startsWith("filter[") }.mapKeys { it.key.removePrefix("filter[").removeSuffix("]") }
        return ok(document(if (filters.isEmpty()) initiallyFiltered(collection) else filtered(collection, filters), state))
    }

    /** A collection whose component's filters select options at first holds the items of those options. */
    private fun initiallyFiltered(collection: JsonObject): JsonObject {
        val component = collection.relationshipIds("component").firstOrNull()?.let { resources[key("component", it)] } ?: return collection
        val parameters = component.attributes().arr("filters")?.map { it.asJsonObject }?.flatMap { filter ->
            val selected = filter.arr("initiallySelectedOptionIds")?.map { it.asString }.orEmpty()
            filter.arr("options")?.map { it.asJsonObject }?.filter { it.str("id") in selected }.orEmpty()
        }?.mapNotNull { it.str("parameter") }.orEmpty()
        if (parameters.isEmpty()) return collection
        return filtered(collection.deepCopy(), parameters.associate { it.substringBefore('=').removePrefix("filter[").removeSuffix("]") to it.substringAfter('=') })
    }

    /** Keeps the items whose content has each filtered attribute's value. */
    private fun filtered(collection: JsonObject, filters: Map<String, String>): JsonObject {
        val items = collection.getAsJsonObject("relationships").getAsJsonObject("items").getAsJsonArray("data")
        val kept = items.filter { ref ->
            val item = resources[key("collectionItem", ref.asJsonObject.str("id")!!)] ?: return@filter false
            val target = item.getAsJsonObject("relationships")?.entrySet()?.firstOrNull()?.value?.asJsonObject?.getAsJsonObject("data")
                ?.let { resources[key(it.str("type")!!, it.str("id")!!)] }
            target != null && filters.all { (name, value) -> target.attr(name) == value }
        }
        collection.getAsJsonObject("relationships").getAsJsonObject("items").add("data", JsonArray().apply { kept.forEach { add(it) } })
        return collection
    }

    /** The aliases the data's configs name as the continue-watching collection (features.continueWatchingRemoval.linkAlias). */
    private fun continueWatchingAliases() = resources.values.filter { it.str("type") == "config" }
        .mapNotNull { it.attributes().obj("config")?.obj("features")?.obj("continueWatchingRemoval")?.str("linkAlias") }

    /**
     * Collections whose items each request computes from the data's collection items: one naming a
     * content type as "favorites" holds those of the user's favourites of that type; a "search" one
     * those of the shows and videos whose name or description holds contentFilter[query] (none without
     * a query); the continue-watching one those of the user's videos in progress (reported, not
     * completed, not removed).
     */
    private fun withComputedItems(collection: JsonObject, state: UserState?, query: Map<String, String>): JsonObject {
        if (collection.str("type") != "collection") return collection
        val favorites = collection.attr("favorites")
        val text = query["contentFilter[query]"].orEmpty().lowercase()
        val continueWatching = collection.attr("alias") in continueWatchingAliases()
        if (favorites == null && collection.attr("search") != "true" && !continueWatching) return collection
        fun holds(target: JsonObject) =
            if (favorites != null) target.str("type") == favorites && state?.favorites?.contains(key(favorites, target.id)) == true
            else if (continueWatching) target.str("type") == "video" && state != null && state.progress.containsKey(target.id) && !completed(target, state)
            else target.str("type") in setOf("show", "video") && text.isNotEmpty() &&
                listOf("name", "description").any { target.attr(it).orEmpty().lowercase().contains(text) }
        val items = resources.values.filter { it.str("type") == "collectionItem" && it.itemTarget()?.let(::holds) == true }
            .distinctBy { item -> item.itemTarget()!!.let { key(it.str("type")!!, it.id) } }
        return collection.deepCopy().apply {
            getAsJsonObject("relationships").getAsJsonObject("items")
                .add("data", JsonArray().apply { items.forEach { add(JsonObject().apply { addProperty("type", "collectionItem"); addProperty("id", it.id) }) } })
        }
    }

    private fun JsonObject.itemTarget(): JsonObject? =
        getAsJsonObject("relationships")?.entrySet()?.firstOrNull()?.value?.asJsonObject?.getAsJsonObject("data")
            ?.let { resources[key(it.str("type")!!, it.str("id")!!)] }

    private fun byIdOrAlternateId(type: String, id: String, state: UserState): Reply =
        find(type) { it.id == id || it.attr("alternateId") == id }?.let { ok(document(it, state)) } ?: notFound("$type $id")

    private fun videosOfShow(showId: String) =
        resources.values.filter { it.str("type") == "video" && it.relationshipIds("show").firstOrNull() == showId }
            .sortedWith(compareBy({ it.attrInt("seasonNumber") }, { it.attrInt("episodeNumber") }))

    private fun completed(video: JsonObject, state: UserState): Boolean {
        val position = state.progress[video.id] ?: return false
        val duration = video.attributes().get("videoDuration")?.asLong ?: return false
        return position >= duration * 95 / 100
    }

    private fun activeVideo(showAlternateId: String, state: UserState): Reply {
        val show = find("show") { it.attr("alternateId") == showAlternateId || it.id == showAlternateId }
            ?: return notFound("show $showAlternateId")
        val videos = videosOfShow(show.id)
        val video = videos.firstOrNull { !completed(it, state) } ?: videos.firstOrNull() ?: return notFound("videos of show $showAlternateId")
        return ok(document(video, state))
    }

    private fun videoByAlternateIds(showAlternateId: String, videoAlternateId: String, state: UserState): Reply {
        val show = find("show") { it.attr("alternateId") == showAlternateId } ?: return notFound("show $showAlternateId")
        val video = videosOfShow(show.id).firstOrNull { it.attr("alternateId") == videoAlternateId }
            ?: return notFound("video $videoAlternateId of show $showAlternateId")
        return ok(document(video, state))
    }

    /** contentFilter[query] matches name or description; filter[x] an attribute; sort an attribute ("-" descending). */
    private fun search(query: Map<String, String>, state: UserState): Reply {
        val text = query["contentFilter[query]"].orEmpty().lowercase()
        val filters = query.filterKeys { it.startsWith("filter[") }.mapKeys { it.key.removePrefix("filter[").removeSuffix("]") }
        var videos = resources.values.filter { it.str("type") == "video" }
            .filter { text.isEmpty() || it.attr("name").orEmpty().lowercase().contains(text) || it.attr("description").orEmpty().lowercase().contains(text) }
            .filter { video -> filters.all { (name, value) -> video.attr(name) == value } }
        // JSON:API allows a comma-separated list of sort fields, but here the whole value names
        // one attribute. For example, "a,-b" sorts by an attribute called "a,-b", which no video
        // has, so the filtered order stays as it was. Values are also compared as strings, so 10
        // sorts before 9.
        query["sort"]?.let { sort ->
            val name = sort.removePrefix("-")
            videos = videos.sortedBy { it.attributes().get(name)?.takeUnless { v -> v.isJsonNull }?.asString.orEmpty() }
            if (sort.startsWith("-")) videos = videos.reversed()
        }
        return ok(document(JsonArray().apply { videos.forEach { add(decorate(it, state)) } }, state, videos))
    }

    /** The videos after the given one: in the named collection, or else in its show. */
    private fun nextVideos(query: Map<String, String>, state: UserState): Reply {
        val videoId = query["filter[videoId]"] ?: return error(400, "bad.request", "filter[videoId] is required")
        val video = resources[key("video", videoId)] ?: return notFound("video $videoId")
        val size = query["page[size]"]?.toIntOrNull() ?: 10
        val sequence = query["filter[collectionId]"]?.let { collectionId ->
            val collection = find("collection") { it.id == collectionId } ?: return notFound("collection $collectionId")
            collection.relationshipIds("items").mapNotNull { resources[key("collectionItem", it)]?.relationshipIds("video")?.firstOrNull() }
                .mapNotNull { resources[key("video", it)] }
        } ?: video.relationshipIds("show").firstOrNull()?.let { videosOfShow(it) } ?: emptyList()
        val next = sequence.dropWhile { it.id != videoId }.drop(1).take(size)
        return ok(document(JsonArray().apply { next.forEach { add(decorate(it, state)) } }, state, next))
    }

    private fun videoPlayback(body: String, session: Session, state: UserState): Reply {
        val request = JsonParser.parseString(body).asJsonObject.also(videoPlaybackRequests::add)
        val videoId = request.str("videoId") ?: return error(400, "bad.request", "videoId is required")
        val video = resources[key("video", videoId)] ?: return notFound("video $videoId")
        val packages = userPackages(session)
        val needed = video.relationshipIds("contentPackages").mapNotNull { resources[key("package", it)]?.attr("alias") }
        if (needed.isNotEmpty() && needed.none { it in packages }) {
            return error(403, "access.denied", "Video $videoId needs one of $needed")
        }
        // The stream handed out is the data's streamSeconds long, whatever the video's duration: its
        // about-to-end mark is 30 s before the stream's end, or half way into a shorter stream.
        val streamMs = (video.attributes().obj("stream")?.get("seconds")?.asInt ?: wavSeconds(videoId)) * 1000L
        return ok(document(resource("videoPlaybackInfo", videoId, playbackAttributes("videos", videoId, packages).apply {
            resources[key("ssaiInfo", videoId)]?.let { ssai ->
                getAsJsonArray("streaming").forEach { it.asJsonObject.addProperty("provider", ssai.attr("provider")) }
                add("ssaiInfo", ssaiInfo(ssai.attributes()))
            }
            add("markers", JsonObject().apply { addProperty("videoAboutToEnd", streamMs - minOf(30_000L, streamMs / 2)) })
            state.progress[videoId]?.let { position -> add("viewingHistory", JsonObject().apply { addProperty("position", position) }) }
        })))
    }

    private fun channelPlayback(body: String): Reply {
        val channelId = JsonParser.parseString(body).asJsonObject.str("channelId") ?: return error(400, "bad.request", "channelId is required")
        val channel = resources[key("channel", channelId)] ?: return notFound("channel $channelId")
        if (channel.attributes().get("hasLiveStream")?.asBoolean != true) return error(404, "no.live.stream", "Channel $channelId has no live stream")
        return ok(document(resource("channelPlaybackInfo", channelId, playbackAttributes("channels", channelId, emptyList()))))
    }

    private fun playbackAttributes(kind: String, id: String, packages: List<String>) = JsonObject().apply {
        addProperty("reportProgressInterval", 60)
        add("streaming", JsonArray().apply {
            add(JsonObject().apply {
                // A video whose data describes its stream gets the generated DASH one.
                val dash = kind == "videos" && dashStream(id) != null
                addProperty("type", if (dash) "dash" else "progressive")
                addProperty("streamMode", if (kind == "channels") "live" else "vod")
                addProperty("url", "${baseUrl}streams/$kind/$id/${if (dash) "manifest.mpd" else STREAM_FILE}")
                add("protection", JsonObject().apply { addProperty("drmEnabled", false) })
            })
        })
        add("userInfo", JsonObject().apply { add("packages", strings(packages)) })
    }

    /** The length of the WAV stream served for [id]: its SSAI part's streamSeconds (ads included), else the data's. */
    private fun wavSeconds(id: String) =
        resources[key("ssaiInfo", id)]?.attributes()?.get("streamSeconds")?.asInt ?: data.get("streamSeconds")?.asInt ?: 0

    /** The DASH stream generated for a video whose data describes it (`stream`: seconds, audio and caption languages). */
    private fun dashStream(videoId: String): DashStream? {
        val stream = resources[key("video", videoId)]?.attributes()?.obj("stream") ?: return null
        return DashStream(stream.get("seconds").asInt,
            stream.arr("audioLanguages")?.map { it.asString } ?: emptyList(), stream.arr("captionLanguages")?.map { it.asString } ?: emptyList())
    }

    /**
     * The SSAI part of a video's playback info, as the ad server (GPS) answers it: the data's
     * vendorAttributes (ad breaks with their ads and tracking URLs, the video-view template, the
     * pause ad), with "{sonic}" in its URLs replaced by this server's base URL, and the forecast
     * timeline of the stream, computed from the breaks (times in seconds): each chapter's start and
     * complete, and each break's start, its ads' start, quartiles and complete, and its complete.
     */
    private fun ssaiInfo(ssai: JsonObject): JsonObject {
        val vendor = JsonParser.parseString(ssai.getAsJsonObject("vendorAttributes").toString().replace("{sonic}/", baseUrl))
        val breaks = (vendor.asJsonObject.arr("breaks")?.map { it.asJsonObject } ?: emptyList()).sortedBy { it.get("timeOffset").asDouble }
        val timeline = JsonArray()
        fun entry(type: String, event: JsonObject, stream: Double, content: Double, trigger: Double = stream) = timeline.add(JsonObject().apply {
            addProperty("type", type)
            add("event", event)
            add("time", JsonObject().apply { addProperty("streamPosition", stream); addProperty("contentPosition", content) })
            addProperty("triggerTime", trigger)
        })
        fun chapter(action: String, index: Int, stream: Double, content: Double, trigger: Double = stream) =
            entry("chapter", JsonObject().apply { addProperty("action", action); addProperty("position", index) }, stream, content, trigger)
        var adTime = 0.0
        var chapterStart = 0.0
        var chapters = 0
        breaks.forEachIndexed { breakIndex, brk ->
            val offset = brk.get("timeOffset").asDouble
            val ads = brk.arr("ads")?.map { it.asJsonObject } ?: emptyList()
            if (offset > chapterStart) {
                chapter("start", chapters, chapterStart, chapterStart - adTime)
                chapter("complete", chapters++, offset, offset - adTime, offset - MS)
            }
            val content = offset - adTime
            fun breakEvent(action: String) = JsonObject().apply {
                addProperty("action", action); addProperty("adBreakIndex", breakIndex); addProperty("adsTotalInBreak", ads.size)
            }
            entry("adBreak", breakEvent("start"), offset, content)
            var adStart = offset
            ads.forEachIndexed { adIndex, ad ->
                val duration = ad.get("duration").asDouble
                listOf("start", "firstquartile", "midpoint", "thirdquartile", "complete").forEachIndexed { i, action ->
                    val at = adStart + duration * i / 4
                    val trigger = when (action) { "start" -> if (adIndex == 0) at + MS else at; "complete" -> at - MS * (if (adIndex == ads.lastIndex) 2 else 1); else -> at }
                    entry("ad", JsonObject().apply { addProperty("action", action); addProperty("adBreakIndex", breakIndex); addProperty("adIndexInBreak", adIndex) }, at, content, trigger)
                }
                adStart += duration
            }
            val end = offset + brk.get("duration").asDouble
            entry("adBreak", breakEvent("complete"), end, content, end - MS)
            adTime += end - offset
            chapterStart = end
        }
        chapter("start", chapters, chapterStart, chapterStart - adTime)
        return JsonObject().apply { add("vendorAttributes", vendor); add("forecastTimeline", timeline) }
    }

    /** The pause ad's creative: a small generated PNG (64×36) of one solid colour. */
    private fun pauseAdImage(): Reply {
        val (width, height) = 64 to 36
        val rows = java.io.ByteArrayOutputStream()
        repeat(height) { rows.write(0); repeat(width) { rows.write(byteArrayOf(0xE0.toByte(), 0x60, 0x20)) } }
        val png = java.io.ByteArrayOutputStream()
        fun chunk(type: String, body: ByteArray) {
            val crc = java.util.zip.CRC32().apply { update(type.toByteArray()); update(body) }
            java.io.DataOutputStream(png).apply { writeInt(body.size); write(type.toByteArray()); write(body); writeInt(crc.value.toInt()) }
        }
        png.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(width).putInt(height).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", java.io.ByteArrayOutputStream().also { out -> java.util.zip.DeflaterOutputStream(out).use { it.write(rows.toByteArray()) } }.toByteArray())
        chunk("IEND", ByteArray(0))
        return Reply(200, null, png.toByteArray(), "image/png")
    }

    /**
     * The stream at every URL handed out: a WAV file of the data's streamSeconds (or, for a video
     * with ads, its SSAI part's streamSeconds, ads included) of generated 16-bit mono PCM (a quiet
     * tone), which the player plays with no decoder; none (404) when streamSeconds is 0.
     */
    private fun stream(id: String): Reply {
        val seconds = wavSeconds(id)
        if (seconds <= 0) return error(404, "no.stream", "The data has no stream (streamSeconds)")
        val rate = 8000
        val size = seconds * rate * 2
        val wav = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        wav.put("RIFF".toByteArray()).putInt(36 + size).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(size)
        repeat(seconds * rate) { i -> wav.putShort((1000 * Math.sin(2 * Math.PI * 440 * i / rate)).toInt().toShort()) }
        return Reply(200, null, wav.array(), "audio/wav")
    }

    private fun reportVideo(method: String, videoId: String, position: Long?, state: UserState): Reply {
        if (!resources.containsKey(key("video", videoId))) return notFound("video $videoId")
        if (position == null || position < 0) return error(400, "bad.request", "position is required")
        if (method == "PUT" && !state.progress.containsKey(videoId)) return notFound("playback report of video $videoId")
        state.progress[videoId] = position
        return ok(document(resource("playbackReport", "video-$videoId", JsonObject().apply {
            addProperty("videoId", videoId)
            addProperty("position", position)
        })))
    }

    // ---- documents --------------------------------------------------------------------------

    /** Per-user values: favourite flags and viewing history. */
    private fun decorate(resource: JsonObject, state: UserState?): JsonObject {
        if (state == null) return resource
        val type = resource.str("type")
        if (type !in setOf("video", "show", "channel", "link", "taxonomyNode")) return resource
        val copy = resource.deepCopy()
        val attributes = copy.getAsJsonObject("attributes") ?: JsonObject().also { copy.add("attributes", it) }
        attributes.addProperty("isFavorite", state.favorites.contains(key(type!!, copy.id)))
        if (type == "video") {
            state.progress[copy.id]?.let { position ->
                attributes.add("viewingHistory", JsonObject().apply {
                    addProperty("viewed", true)
                    addProperty("position", position)
                    addProperty("completed", completed(resource, state))
                })
            }
        }
        return copy
    }

    private fun document(
        primary: JsonElement,
        state: UserState? = null,
        primaries: List<JsonObject> = if (primary.isJsonObject) listOf(primary.asJsonObject) else emptyList(),
        extra: List<JsonObject> = emptyList(),
        query: Map<String, String> = emptyMap()
    ): JsonObject {
        val primaryData = if (primary.isJsonObject) decorate(componentOf(primary.asJsonObject), state) else primary
        val seen = primaries.map { key(it.str("type")!!, it.id) }.toMutableSet()
        val included = JsonArray()
        val queue = ArrayDeque<JsonObject>()
        extra.forEach { queue.add(it) }
        primaries.forEach { p -> references(p).forEach { queue.add(it) } }
        while (queue.isNotEmpty()) {
            val next = withComputedItems(queue.removeFirst(), state, query)
            if (!seen.add(key(next.str("type")!!, next.id))) continue
            val served = if (next.str("type") == "collection") initiallyFiltered(next) else next
            included.add(decorate(componentOf(served), state))
            references(served).forEach { queue.add(it) }
        }
        return JsonObject().apply {
            add("data", primaryData)
            if (included.size() > 0) add("included", included)
            add("meta", JsonObject().apply {
                addProperty("site", this@SonicServerStandIn.data.str("site"))
                addProperty("mainTerritoryCode", this@SonicServerStandIn.data.str("mainTerritoryCode"))
            })
        }
    }

    /**
     * The data may hold a component once more under "id#variant" (another template of it for other
     * collections); it goes out under its own id, as the app finds its factory by that id.
     */
    private fun componentOf(resource: JsonObject): JsonObject {
        fun target(of: JsonObject) = if (of.str("type") == "component") of
            else of.getAsJsonObject("relationships")?.getAsJsonObject("component")?.obj("data")
        val id = target(resource)?.id?.takeIf { '#' in it } ?: return resource
        return resource.deepCopy().also { target(it)!!.addProperty("id", id.substringBefore('#')) }
    }

    private fun document(resource: JsonObject) = document(resource as JsonElement)

    private fun document(list: JsonArray) = document(list as JsonElement, null, list.map { it.asJsonObject })

    private fun references(resource: JsonObject): List<JsonObject> =
        resource.getAsJsonObject("relationships")?.entrySet()?.flatMap { (_, relationship) ->
            when (val refs = relationship.asJsonObject.get("data")) {
                null, is JsonNull -> emptyList()
                is JsonArray -> refs.map { it.asJsonObject }
                else -> listOf(refs.asJsonObject)
            }
        }?.mapNotNull { resources[key(it.str("type")!!, it.str("id")!!)] } ?: emptyList()

    private fun resource(type: String, id: String, attributes: JsonObject) = JsonObject().apply {
        addProperty("type", type)
        addProperty("id", id)
        add("attributes", attributes)
    }

    private fun find(type: String, predicate: (JsonObject) -> Boolean) =
        resources.values.firstOrNull { it.str("type") == type && predicate(it) }

    private fun ok(body: JsonObject) = Reply(200, body)

    private fun notFound(what: String) = error(404, "not.found", "No $what")

    private fun error(status: Int, code: String, detail: String) = Reply(status, JsonObject().apply {
        add("errors", JsonArray().apply {
            add(JsonObject().apply {
                addProperty("status", status.toString())
                addProperty("code", code)
                addProperty("detail", detail)
            })
        })
    })

    private fun strings(values: List<String>) = JsonArray().apply { values.forEach { add(it) } }

    private fun key(type: String, id: String) = "$type/$id"

    private val JsonObject.id: String get() = str("id")!!

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    private fun JsonObject.obj(name: String): JsonObject? = get(name)?.takeIf { it.isJsonObject }?.asJsonObject

    private fun JsonObject.arr(name: String): JsonArray? = get(name)?.takeIf { it.isJsonArray }?.asJsonArray

    private fun JsonObject.attributes(): JsonObject = getAsJsonObject("attributes") ?: JsonObject()

    private fun JsonObject.attr(name: String): String? =
        attributes().get(name)?.takeUnless { it.isJsonNull || !it.isJsonPrimitive }?.asString

    private fun JsonObject.attrInt(name: String): Int = attributes().get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

    private fun JsonObject.relationshipIds(name: String): List<String> =
        when (val refs = getAsJsonObject("relationships")?.getAsJsonObject(name)?.get("data")) {
            null, is JsonNull -> emptyList()
            is JsonArray -> refs.map { it.asJsonObject.str("id")!! }
            else -> listOf(refs.asJsonObject.str("id")!!)
        }

    private fun parseQuery(raw: String?): Map<String, String> =
        raw?.split("&")?.filter { it.isNotEmpty() }?.associate {
            val name = decode(it.substringBefore("="))
            name to decode(it.substringAfter("=", ""))
        } ?: emptyMap()

    private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")

    companion object {
        private const val STREAM_FILE = "stream.wav"
        private const val PAUSE_AD_FILE = "pause.png"
        private const val MS = 0.001

        /** Serves the given data file on the given loopback port (0: a free one). */
        @JvmStatic
        fun start(dataFile: File, port: Int = 0): SonicServerStandIn =
            SonicServerStandIn(JsonParser.parseString(dataFile.readText()).asJsonObject, port)

        /** The project's data file, looked up from the working directory or its parent. */
        @JvmStatic
        fun defaultDataFile(): File =
            listOf(File("stubs/standin/sonic/sonic-data.json"), File("../stubs/standin/sonic/sonic-data.json"))
                .firstOrNull { it.exists() } ?: error("stubs/standin/sonic/sonic-data.json not found")

        /** Runs the stand-in: `[port] [data file]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(1)?.let { File(it) } ?: defaultDataFile(), args.getOrNull(0)?.toInt() ?: 0)
            println("sonic stand-in at ${server.baseUrl}")
        }
    }
}
