package com.garratix.timesheet.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.math.BigDecimal
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.UUID

/**
 * Stand-in for the timesheet server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, listening on 127.0.0.1. It serves the requests that the app's APIService
 * makes. Its data lives in memory, seeded from
 * timesheet-seed.json beside it; every answer is computed from that data and from what was sent.
 */
class TimesheetServer private constructor(private val http: HttpServer) {

    /** The API address for ApiUtils.BASE_URL (system property timesheet.api.url). */
    val url: String get() = "http://127.0.0.1:${http.address.port}/"

    private class Session(val accountId: Int, val token: String, val client: String, val expiry: Long)

    private class Entry(
        val id: Int, val accountId: Int, var date: LocalDate, var projectId: Int, var activityId: Int,
        var comment: String, var worked: BigDecimal, var billed: BigDecimal?
    )

    private class Refusal(val status: Int, message: String) : Exception(message)

    private val gson = Gson()
    private lateinit var accounts: List<JsonObject>
    private lateinit var projects: JsonArray
    private lateinit var activities: JsonArray
    private val entries = ArrayList<Entry>()
    private val sessions = HashMap<String, Session>()
    private var nextEntryId = 1

    init {
        reset()
        http.createContext("/") { exchange -> synchronized(this) { handle(exchange) } }
        http.start()
    }

    /** Back to the seed data: no entries, no sessions, seeded passwords. */
    @Synchronized
    fun reset() {
        val seed = javaClass.getResourceAsStream("/timesheet-seed.json")!!.use {
            JsonParser().parse(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
        }
        accounts = seed.getAsJsonArray("accounts").map { it.asJsonObject }
        projects = seed.getAsJsonArray("projects")
        activities = seed.getAsJsonArray("activities")
        entries.clear()
        sessions.clear()
    }

    /** Adds an entry of the account with that email, as a POST timesheets/ of it would. */
    @Synchronized
    fun addTimesheet(email: String, date: LocalDate, projectId: Int, activityId: Int, comment: String,
                     worked: String, billed: String?): Int {
        val entry = Entry(nextEntryId++, account(email)!!.get("id").asInt, date, projectId, activityId,
            comment, BigDecimal(worked), billed?.let { BigDecimal(it) })
        entries.add(entry)
        return entry.id
    }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val (status, answer) = try {
            route(exchange)
        } catch (refusal: Refusal) {
            refusal.status to message(false, refusal.message!!)
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path.trim('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = if (text.isBlank()) JsonObject() else JsonParser().parse(text).asJsonObject
        if (method == "POST" && path == "accounts/sign_in") return signIn(exchange, body)
        if (method == "POST" && path == "forgot_password") return forgotPassword(body)
        val session = session(exchange) ?: throw Refusal(401, "You need to sign in before continuing.")
        val id = path.substringAfter('/', "").toIntOrNull()
        return when {
            method == "DELETE" && path == "accounts/sign_out" -> {
                sessions.remove(session.token)
                200 to JsonObject().apply { addProperty("success", true) }
            }
            method == "PUT" && path.startsWith("accounts/") && id != null -> changePassword(session, id, body)
            method == "GET" && path == "projects" -> 200 to JsonObject().apply {
                addProperty("status", true)
                add("result", projects)
            }
            method == "GET" && path == "activities" -> 200 to JsonObject().apply {
                addProperty("success", true)
                add("result", activities)
            }
            method == "GET" && path == "timesheets" -> timesheets(session, query)
            method == "POST" && path == "timesheets" -> {
                val entry = Entry(nextEntryId++, session.accountId, LocalDate.MIN, 0, 0, "", BigDecimal.ZERO, null)
                write(entry, body)
                entries.add(entry)
                200 to message(true, "Timesheet created successfully")
            }
            method == "PUT" && path.startsWith("timesheets/") && id != null -> {
                write(own(session, id), body)
                200 to message(true, "Timesheet updated successfully")
            }
            method == "DELETE" && path.startsWith("timesheets/") && id != null -> {
                entries.remove(own(session, id))
                200 to message(true, "Timesheet deleted successfully")
            }
            else -> throw Refusal(404, "Not found")
        }
    }

    private fun signIn(exchange: HttpExchange, body: JsonObject): Pair<Int, JsonElement> {
        val account = account(body.get("email")?.asString)
        if (account == null || account.get("password").asString != body.get("password")?.asString) {
            throw Refusal(401, "Invalid login credentials. Please try again.")
        }
        val session = Session(account.get("id").asInt, UUID.randomUUID().toString(), UUID.randomUUID().toString(),
            System.currentTimeMillis() / 1000 + 14 * 24 * 3600)
        sessions[session.token] = session
        exchange.responseHeaders.add("access-token", session.token)
        exchange.responseHeaders.add("client", session.client)
        exchange.responseHeaders.add("expiry", session.expiry.toString())
        exchange.responseHeaders.add("uid", account.get("email").asString)
        val data = account.deepCopy()
        data.remove("password")
        data.add("projects", JsonArray().apply {
            for (project in projects) add(JsonObject().apply {
                addProperty("id", project.asJsonObject.get("id").asInt)
                add("account", JsonObject().apply {
                    add("id", account.get("id"))
                    add("name", account.get("name"))
                    add("account_email", account.get("email"))
                })
                add("project", idName(project.asJsonObject))
            })
        })
        return 200 to JsonObject().apply { add("data", data) }
    }

    private fun forgotPassword(body: JsonObject): Pair<Int, JsonElement> {
        val account = account(body.get("email")?.asString) ?: throw Refusal(404, "No account found for that email")
        return 200 to message(true, "Password reset instructions have been sent to ${account.get("email").asString}")
    }

    private fun changePassword(session: Session, id: Int, body: JsonObject): Pair<Int, JsonElement> {
        if (id != session.accountId) throw Refusal(403, "You can change only your own password")
        val password = body.getAsJsonObject("account")?.get("password")?.asString
        if (password.isNullOrEmpty()) throw Refusal(422, "Password can't be blank")
        accounts.first { it.get("id").asInt == id }.addProperty("password", password)
        return 200 to message(true, "Password changed successfully")
    }

    private fun timesheets(session: Session, query: Map<String, String>): Pair<Int, JsonElement> {
        val userId = query["user_id"]?.toIntOrNull() ?: session.accountId
        val today = LocalDate.now()
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val range = when (query["duration"]?.trim()?.lowercase()) {
            null, "" -> if (query.containsKey("start_date") || query.containsKey("end_date")) {
                queryDate(query["start_date"]) to queryDate(query["end_date"])
            } else LocalDate.MIN to LocalDate.MAX
            "this week" -> monday to monday.plusDays(6)
            "prev week" -> monday.minusWeeks(1) to monday.minusDays(1)
            "this month" -> today.withDayOfMonth(1) to today.with(TemporalAdjusters.lastDayOfMonth())
            "prev month" -> today.minusMonths(1).withDayOfMonth(1) to today.withDayOfMonth(1).minusDays(1)
            else -> throw Refusal(422, "Unknown duration ${query["duration"]}")
        }
        val projectId = query["project_id"]?.toIntOrNull()
        val activityId = query["activity_id"]?.toIntOrNull()
        val found = entries.filter {
            it.accountId == userId && !it.date.isBefore(range.first) && !it.date.isAfter(range.second) &&
                (projectId == null || it.projectId == projectId) && (activityId == null || it.activityId == activityId)
        }.sortedWith(compareByDescending<Entry> { it.date }.thenByDescending { it.id })
        val list = JsonArray()
        for (entry in found) list.add(entryJson(entry))
        val result = JsonObject().apply {
            addProperty("count", found.size)
            add("timesheets", list)
            addProperty("worked_hours", hours(found.fold(BigDecimal.ZERO) { sum, e -> sum + e.worked }))
            addProperty("billed_hours", hours(found.fold(BigDecimal.ZERO) { sum, e -> sum + (e.billed ?: BigDecimal.ZERO) }))
        }
        return 200 to JsonObject().apply {
            addProperty("success", true)
            add("result", result)
        }
    }

    private fun write(entry: Entry, body: JsonObject) {
        val sheet = body.getAsJsonObject("timesheet") ?: throw Refusal(422, "timesheet is missing")
        val project = find(projects, idOf(sheet.get("project_id"))) ?: throw Refusal(422, "Project not found")
        val activity = find(activities, idOf(sheet.get("activity_id"))) ?: throw Refusal(422, "Activity not found")
        val date = sheet.get("date")?.asString.orEmpty()
        entry.date = ENTRY_DATES.firstNotNullOfOrNull { runCatching { LocalDate.parse(date, it) }.getOrNull() }
            ?: throw Refusal(422, "Date $date can't be read")
        entry.worked = number(sheet.get("worked_hours")) ?: throw Refusal(422, "Worked hours can't be blank")
        entry.billed = number(sheet.get("billed_hours"))
        entry.comment = sheet.get("comment")?.asString.orEmpty()
        entry.projectId = project.get("id").asInt
        entry.activityId = activity.get("id").asInt
    }

    private fun own(session: Session, id: Int): Entry =
        entries.firstOrNull { it.id == id && it.accountId == session.accountId } ?: throw Refusal(404, "Timesheet not found")

    private fun entryJson(entry: Entry): JsonObject {
        val account = accounts.first { it.get("id").asInt == entry.accountId }
        return JsonObject().apply {
            addProperty("id", entry.id)
            addProperty("date", entry.date.toString())
            add("user", idName(account))
            addProperty("comment", entry.comment)
            add("project", idName(find(projects, entry.projectId)!!))
            add("activity", idName(find(activities, entry.activityId)!!))
            addProperty("worked_hours", hours(entry.worked))
            add("billed_hours", entry.billed?.let { gson.toJsonTree(hours(it)) } ?: JsonNull.INSTANCE)
            add("mentor", account.get("manager"))
        }
    }

    private fun session(exchange: HttpExchange): Session? {
        val headers = exchange.requestHeaders
        val session = sessions[headers.getFirst("access-token")] ?: return null
        val uid = accounts.first { it.get("id").asInt == session.accountId }.get("email").asString
        val valid = headers.getFirst("client") == session.client && headers.getFirst("uid") == uid &&
            headers.getFirst("expiry") == session.expiry.toString() && session.expiry > System.currentTimeMillis() / 1000
        return if (valid) session else null
    }

    private fun account(email: String?) = accounts.firstOrNull { it.get("email").asString.equals(email, ignoreCase = true) }

    private fun find(items: JsonArray, id: Int?): JsonObject? =
        items.map { it.asJsonObject }.firstOrNull { it.get("id").asInt == id }

    /** A sent id, number or string; null when it is missing or not a whole number. */
    private fun idOf(value: JsonElement?): Int? = runCatching { value!!.asString.toInt() }.getOrNull()

    private fun idName(item: JsonObject) = JsonObject().apply {
        add("id", item.get("id"))
        add("name", item.get("name"))
    }

    private fun number(value: JsonElement?): BigDecimal? =
        if (value == null || value.isJsonNull || value.asString.isBlank()) null
        else value.asString.toBigDecimalOrNull() ?: throw Refusal(422, "Hours ${value.asString} can't be read")

    private fun hours(value: BigDecimal): String = value.setScale(maxOf(1, value.stripTrailingZeros().scale())).toPlainString()

    private fun queryDate(value: String?): LocalDate =
        runCatching { LocalDate.parse(value!!.replace('/', '-')) }.getOrElse { throw Refusal(422, "Date $value can't be read") }

    private fun message(success: Boolean, message: String) = JsonObject().apply {
        addProperty("success", success)
        addProperty("message", message)
    }

    companion object {
        private val ENTRY_DATES = listOf(DateTimeFormatter.ofPattern("d/M/yyyy"), DateTimeFormatter.ISO_LOCAL_DATE)

        /** Starts the server on 127.0.0.1 at that port (0: any free one). */
        fun start(port: Int): TimesheetServer =
            TimesheetServer(HttpServer.create(InetSocketAddress("127.0.0.1", port), 0))
    }
}
