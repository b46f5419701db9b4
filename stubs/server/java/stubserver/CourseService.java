/*
 * Part of the backend stand-in (see StubServer): the course files the web pages offer for offline
 * viewing, each at its own path. A file's bytes follow from its seeded id and size.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Random;

class CourseService {
    static class Course {
        int id;
        String title;
        String path;
        int size;
    }

    final List<Course> courses;

    CourseService(StubServer server) {
        courses = StubServer.GSON.fromJson(server.seed.get("courses"), new TypeToken<List<Course>>() {}.getType());
        for (Course course : courses) {
            server.route("GET", course.path, request -> bytes(course));
        }
    }

    static byte[] bytes(Course course) {
        byte[] bytes = new byte[course.size];
        new Random(course.id).nextBytes(bytes);
        return bytes;
    }
}
